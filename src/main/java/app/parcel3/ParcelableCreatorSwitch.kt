/*
 * Turns Parcel bytes back into objects, with the constructor argument kind choosing the decoder.
 * Kinds 0 to 28 each have their own branch, and any other value decodes a ProviderInfoParcel. Most
 * branches read a header-framed object: ParcelHelper.readObjectHeader yields an end position, and
 * a loop reads one int header per field and dispatches on its field id. Unknown ids are skipped,
 * and ensureAtEnd is called with that end position once the loop stops. Kinds 14 and 16 instead
 * read a flat run of values in a fixed order, and kinds 15 and 17 parse a single string. newArray
 * uses the same kind numbering to pick the element type of the arrays it creates.
 */
package app.parcel3

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.parcel.BytesStringBundle
import app.parcel.ByteArrayStringsValue
import app.parcel.ChallengeParcel
import app.parcel.ErrorCodeParser
import app.parcel.FiveBytesValue
import app.parcel.FourPartValue
import app.parcel.IntStringIntValue
import app.parcel.NullableBooleanStringValue
import app.parcel.ParcelableValueA
import app.parcel.ParcelableValueB
import app.parcel.ParcelableValueC
import app.parcel.ParcelableValueD
import app.parcel.ParcelableValueE
import app.parcel.ParcelableValueF
import app.parcel.ParcelableValueG
import app.parcel.ParseException
import app.parcel.ProviderInfoParcel
import app.parcel.RequestParcel
import app.parcel.StringPairValue
import app.parcel.TenPartValue
import app.parcel.TransportParcel
import app.parcel.UnsupportedTypeValue
import compat.ParcelReadCompat
import parcels.ParcelHelper
import com.google.android.gms.fido.common.Transport
import com.google.android.gms.internal.firebase_auth_api.zzahp
import com.google.android.gms.internal.firebase_auth_api.zzahr
import options.CameraOptionItem
import options.CameraOptionList
import options.CameraOptionsWrapper
import places.PlaceCategory
import places.PlaceDetailParcel
import places.PlaceItemParcel
import places.PlaceListParcel
import places.PlaceOptionParcel
import transport.TransportParseException
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMapOptions

/**
 * One instance serves one kind, fixed at construction, and both methods branch on it, so a given
 * number must select matching branches in createFromParcel and newArray.
 */
class ParcelableCreatorSwitch(val kind: Int) : Parcelable.Creator<Any> {
    // The field id of a header is its low 16 bits.
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
            // Kind 0: fields 1 and 2 are strings, 3 is a long and 4 is a nested zzahp read through
            // zzahp.CREATOR. Any field that is absent keeps its start value, so a parcel with no
            // field 3 yields level 0. If an id appears twice, the later read overwrites the
            // earlier one, which holds for every framed branch below.
            0 -> {
                var first: String? = null
                var second: String? = null
                var credential: zzahp? = null
                var level = 0L
                // The returned value is compared with dataPosition(), so it acts as an absolute
                // end position in the parcel rather than a byte count. For example, a result of
                // 160 means fields are read while the position is below 160.
                val length = ParcelHelper.readObjectHeader(parcel)
                // The loop relies on each branch moving dataPosition() past its field. Every id,
                // known or not, is consumed by some ParcelHelper call.
                while (parcel.dataPosition() < length) {
                    // The whole header, not just the masked id, is passed on to each ParcelHelper
                    // reader, so the readers also see its upper 16 bits.
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> {
                            first = ParcelHelper.readString(header, parcel)
                        }
                        2 -> {
                            second = ParcelHelper.readString(header, parcel)
                        }
                        3 -> {
                            level = ParcelHelper.readLong(header, parcel)
                        }
                        4 -> {
                            credential = ParcelHelper.readParcelable(
                                parcel,
                                header,
                                zzahp.CREATOR
                            ) as zzahp?
                        }
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                // Called once the loop has stopped, with the same end position, so the check runs
                // after the last field and before the object is built.
                ParcelHelper.ensureAtEnd(length, parcel)
                // Arguments follow field-id order: 1, 2, 3 (level) and then 4 (credential).
                OAuthCredentialParcel(first, second, level, credential)
            }
            // Kind 1: two string fields under ids 1 and 2. Every other id is skipped, so a parcel
            // carrying extra fields still decodes to just the two names.
            1 -> {
                var firstName: String? = null
                var secondName: String? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> {
                            firstName = ParcelHelper.readString(header, parcel)
                        }
                        2 -> {
                            secondName = ParcelHelper.readString(header, parcel)
                        }
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                SimpleCredentialParcel(firstName, secondName)
            }
            // Kind 2: field ids start at 2 here, and a field with id 1 goes to skipField like any
            // unknown id. Both flags default to false when their field is missing.
            2 -> {
                var a: String? = null
                var b: String? = null
                var c = false
                var d = false
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        2 -> {
                            a = ParcelHelper.readString(header, parcel)
                        }
                        3 -> {
                            b = ParcelHelper.readString(header, parcel)
                        }
                        4 -> {
                            c = ParcelHelper.readBoolean(header, parcel)
                        }
                        5 -> {
                            d = ParcelHelper.readBoolean(header, parcel)
                        }
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                // The properties are set after construction rather than passed in. The uri is
                // derived from the same b value in this block, so uri and uriString agree on the
                // decoded object.
                UriCredentialParcel().apply {
                    this.label = a
                    this.uriString = b
                    this.firstFlag = c
                    this.secondFlag = d
                    // TextUtils.isEmpty treats null and "" alike, so both give a null uri. Any
                    // other string, such as "abc", goes to Uri.parse.
                    this.uri = if (TextUtils.isEmpty(b)) null else Uri.parse(b)
                }
            }
            // Kind 3: every field, whatever its id, is skipped. The framing is still walked and
            // checked, so the parcel position ends just past this object for whatever is read
            // next.
            3 -> {
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    ParcelHelper.skipField(header, parcel)
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                EmptyParcel()
            }
            // Kind 4: seven fields with ids 1 to 7 map in order onto the seven constructor
            // arguments. Only id 4 is a nested object, read with zzahr.CREATOR; every other id is
            // a string.
            4 -> {
                var rawData: String? = null
                var id: String? = null
                var a: String? = null
                var b: zzahr? = null
                var c: String? = null
                var d: String? = null
                var e: String? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> rawData = ParcelHelper.readString(header, parcel)
                        2 -> id = ParcelHelper.readString(header, parcel)
                        3 -> a = ParcelHelper.readString(header, parcel)
                        4 -> b = ParcelHelper.readParcelable(parcel, header, zzahr.CREATOR) as zzahr?
                        5 -> c = ParcelHelper.readString(header, parcel)
                        6 -> d = ParcelHelper.readString(header, parcel)
                        7 -> e = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ExtendedCredentialParcel(rawData, id, a, b, c, d, e)
            }
            // Kind 5: ids 1 to 4 are strings and id 5 is a boolean that stays false when absent.
            // The values reach AuthDataParcel in id order.
            5 -> {
                var serName: String? = null
                var rawResp: String? = null
                var resp: String? = null
                var type: String? = null
                var availCond: Boolean = false
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> serName = ParcelHelper.readString(header, parcel)
                        2 -> rawResp = ParcelHelper.readString(header, parcel)
                        3 -> resp = ParcelHelper.readString(header, parcel)
                        4 -> type = ParcelHelper.readString(header, parcel)
                        5 -> availCond = ParcelHelper.readBoolean(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                AuthDataParcel(serName, rawResp, resp, type, availCond)
            }
            // Kind 6: a single string under id 1. A parcel holding only unknown ids decodes to
            // SingleValueParcel(null).
            6 -> {
                var a: String? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> a = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                SingleValueParcel(a)
            }
            // Kind 7: a version int under id 1 and a nested CameraOptionList under id 2, read
            // through CameraOptionList.CREATOR. Kind 8 below decodes a CameraOptionList from this
            // same header-framed form.
            7 -> {
                var version = 0
                var options: CameraOptionList? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> version = ParcelHelper.readInt(header, parcel)
                        2 -> options = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            CameraOptionList.CREATOR
                        ) as CameraOptionList?
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                CameraOptionsWrapper(version, options)
            }
            // Kind 8: the list under id 2 comes from readTypedList with CameraOptionItem.CREATOR.
            // The unchecked cast to ArrayList is what the @Suppress on createFromParcel covers.
            8 -> {
                var version = 0
                var a: ArrayList<CameraOptionItem>? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> version = ParcelHelper.readInt(header, parcel)
                        2 -> a = ParcelHelper.readTypedList(
                            parcel,
                            header,
                            CameraOptionItem.CREATOR
                        ) as ArrayList<CameraOptionItem>?
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                CameraOptionList(version, a)
            }
            // Kind 9: three fields. Version and value are ints that default to 0, label is a
            // string, and the constructor order matches id order.
            9 -> {
                var version = 0
                var label: String? = null
                var value = 0
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> version = ParcelHelper.readInt(header, parcel)
                        2 -> label = ParcelHelper.readString(header, parcel)
                        3 -> value = ParcelHelper.readInt(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                CameraOptionItem(version, label, value)
            }
            // Kind 10: the ids run index, label, category, but PlaceOptionParcel takes them
            // reversed as (category, label, index). Reordering either side must keep this mapping.
            10 -> {
                var index = 0
                var label: String? = null
                var category: PlaceCategory? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> index = ParcelHelper.readInt(header, parcel)
                        2 -> label = ParcelHelper.readString(header, parcel)
                        3 -> category = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            PlaceCategory.CREATOR
                        ) as PlaceCategory?
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                PlaceOptionParcel(category, label, index)
            }
            // Kind 11: id 2 holds a typed list of PlaceItemParcel and id 3 an error string. The
            // constructor takes the error before the list, the reverse of id order.
            11 -> {
                var index = 0
                var options: ArrayList<PlaceItemParcel>? = null
                var error: String? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> index = ParcelHelper.readInt(header, parcel)
                        2 -> options = ParcelHelper.readTypedList(
                            parcel,
                            header,
                            PlaceItemParcel.CREATOR
                        ) as ArrayList<PlaceItemParcel>?
                        3 -> error = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                PlaceListParcel(index, error, options)
            }
            // Kind 12: like kind 11 with the roles swapped, id 2 is a string and id 3 a typed list
            // of PlaceOptionParcel. Here the constructor keeps id order.
            12 -> {
                var index = 0
                var result: String? = null
                var places: ArrayList<PlaceOptionParcel>? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> index = ParcelHelper.readInt(header, parcel)
                        2 -> result = ParcelHelper.readString(header, parcel)
                        3 -> places = ParcelHelper.readTypedList(
                            parcel,
                            header,
                            PlaceOptionParcel.CREATOR
                        ) as ArrayList<PlaceOptionParcel>?
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                PlaceItemParcel(index, result, places)
            }
            // Kind 13: id 2 is kept as raw bytes in a separate Parcel and is not decoded here. Ids
            // 1 and 3 are an int status and a nested PlaceListParcel.
            13 -> {
                var status = 0
                var rawDetails: Parcel? = null
                var targetRef: PlaceListParcel? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> status = ParcelHelper.readInt(header, parcel)
                        2 -> {
                            // blobLen is used as the body's byte count: the copy and the jump
                            // below both span from start to start + blobLen, and start is taken
                            // after readSize returns.
                            val blobLen = ParcelHelper.readSize(header, parcel)
                            val start = parcel.dataPosition()
                            if (blobLen != 0) {
                                // Parcel.obtain hands out a pooled Parcel. It is passed on inside
                                // PlaceDetailParcel, and nothing in this method recycles it.
                                rawDetails = Parcel.obtain()
                                // appendFrom copies blobLen bytes beginning at offset start; for
                                // example, start 200 with blobLen 48 copies bytes 200 to 247.
                                rawDetails.appendFrom(parcel, start, blobLen)
                                // The position is set explicitly to the first byte after the body
                                // so that the loop's next readInt lands on the following header.
                                // With the example above, that is 248.
                                parcel.setDataPosition(start + blobLen)
                            } else {
                                // A zero length reads nothing further, and the position already
                                // sits at the next header, since start + 0 equals start.
                                rawDetails = null
                            }
                        }
                        3 -> targetRef = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            PlaceListParcel.CREATOR
                        ) as PlaceListParcel?
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                PlaceDetailParcel(status, rawDetails, targetRef)
            }
            // Kind 14 has no header framing. A CameraPosition is a flat run of bearing, target,
            // tilt and zoom, then a padding count followed by that many doubles, and the reads
            // must follow exactly that order.
            14 -> {
                val bearing = parcel.readDouble()
                // API 33 deprecated the untyped readParcelable, so from SDK 33 on the read goes
                // through ParcelReadCompat. Both paths use LatLng's class loader and may yield
                // null.
                val center = when {
                    Build.VERSION.SDK_INT >= 33 -> ParcelReadCompat.readParcelable(
                        parcel,
                        LatLng::class.java.classLoader
                    ) as LatLng?

                    else -> parcel.readParcelable<LatLng>(LatLng::class.java.classLoader)
                }
                val tilt = parcel.readDouble()
                val zoom = parcel.readDouble()
                // A count of 0 or below gives a null padding and reads no doubles. A count of 4
                // reads four doubles into a 4-element array.
                val padLen = parcel.readInt()
                val padding = if (padLen > 0) {
                    DoubleArray(padLen).apply { for(idx in 0..<padLen) this[idx] = parcel.readDouble() }
                } else null
                // The constructor takes zoom before tilt and bearing last, unlike the read order,
                // so the named locals carry each value to its place.
                CameraPosition(center, zoom, tilt, bearing, padding)
            }
            // Kind 15: the transport is stored as its string form and converted back with
            // Transport.fromString. A parse failure is rethrown wrapped in RuntimeException,
            // reaching callers of createFromParcel as an unchecked exception with the original as
            // its cause.
            15 -> try {
                Transport.fromString(parcel.readString())
            } catch (e: TransportParseException) {
                throw RuntimeException(e)
            }
            // Kind 16 is also read flat, with no field headers. Every read below must match the
            // writer's order one for one, since a single missing or extra read shifts all later
            // values.
            16 -> MapLibreMapOptions().apply {
                // Defaults; each of these is overwritten by the parcel values below.
                c = true
                d = true
                e = 8388661
                L = true
                M = 8388691
                U = -1
                V = true
                W = 8388691
                Y = 0.0
                Z = 25.5
                a0 = 0.0
                b0 = 60.0
                c0 = true
                d0 = true
                e0 = true
                f0 = true
                g0 = true
                h0 = true
                i0 = true
                j0 = true
                k0 = 4
                l0 = false
                m0 = true
                u0 = true
                // The camera position is read first, with CameraPosition's class loader, and may
                // be null.
                a = parcel.readParcelable(
                    CameraPosition::class.java.classLoader
                )
                // Booleans are stored as single bytes, and any nonzero byte reads as true. Ints,
                // doubles, arrays and strings use Parcel's own reads.
                b = parcel.readByte() != 0.toByte()
                c = parcel.readByte() != 0.toByte()
                e = parcel.readInt()
                // createIntArray reads a length followed by that many ints and returns null for a
                // negative length, so f, Q and X can end up null.
                f = parcel.createIntArray()
                d = parcel.readByte() != 0.toByte()
                // The bitmap is optional. Only a non-null Bitmap replaces H with a new
                // BitmapDrawable; otherwise H keeps whatever value the options object already had.
                parcel.readParcelable<Bitmap>(
                    MapLibreMapOptions::class.java.classLoader
                )?.let { bitmap ->
                    H = BitmapDrawable(bitmap)
                }
                L = parcel.readByte() != 0.toByte()
                M = parcel.readInt()
                Q = parcel.createIntArray()
                V = parcel.readByte() != 0.toByte()
                W = parcel.readInt()
                X = parcel.createIntArray()
                U = parcel.readInt()
                Y = parcel.readDouble()
                Z = parcel.readDouble()
                a0 = parcel.readDouble()
                b0 = parcel.readDouble()
                c0 = parcel.readByte() != 0.toByte()
                d0 = parcel.readByte() != 0.toByte()
                e0 = parcel.readByte() != 0.toByte()
                f0 = parcel.readByte() != 0.toByte()
                g0 = parcel.readByte() != 0.toByte()
                h0 = parcel.readByte() != 0.toByte()
                i0 = parcel.readByte() != 0.toByte()
                // p0 sits between the i0 and q0 flags in the stream, so it cannot be grouped with
                // n0 without changing the read order.
                p0 = parcel.readString()
                q0 = parcel.readByte() != 0.toByte()
                r0 = parcel.readByte() != 0.toByte()
                j0 = parcel.readByte() != 0.toByte()
                k0 = parcel.readInt()
                l0 = parcel.readByte() != 0.toByte()
                m0 = parcel.readByte() != 0.toByte()
                n0 = parcel.readString()
                // createStringArray reads a count and then that many strings, giving null for a
                // negative count.
                o0 = parcel.createStringArray()
                // t0 is the only float in the sequence; reading it as a double would misalign
                // every later value.
                t0 = parcel.readFloat()
                s0 = parcel.readInt()
                u0 = parcel.readByte() != 0.toByte()
            }
            // Kind 17: like kind 15, a single string decoded by ErrorCodeParser.parse. A
            // ParseException is wrapped in RuntimeException with the original as its cause.
            17 -> try {
                ErrorCodeParser.parse(parcel.readString())
            } catch (e: ParseException) {
                throw RuntimeException(e)
            }
            // Kind 18: one boolean under id 1, false when absent.
            18 -> {
                var a = false
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> a = ParcelHelper.readBoolean(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                UnsupportedTypeValue(a)
            }
            // Kind 19: one long under id 1, 0 when absent.
            19 -> {
                var a = 0L
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> a = ParcelHelper.readLong(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ParcelableValueA(a)
            }
            // Kinds 20 and 21 read the same single-boolean layout and differ only in the type
            // built: ParcelableValueB for 20 and ParcelableValueD for 21.
            20 -> {
                var a = false
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> a = ParcelHelper.readBoolean(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ParcelableValueB(a)
            }
            // Kind 21 builds ParcelableValueD, while kind 22 builds ParcelableValueC. newArray
            // keeps the same pairing.
            21 -> {
                var a = false
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> a = ParcelHelper.readBoolean(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ParcelableValueD(a)
            }
            // Kind 22: a single string under id 1, null when absent.
            22 -> {
                var a: String? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> a = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ParcelableValueC(a)
            }
            // Kind 23: id 1 holds an array of byte arrays packed as one sized field, made of an
            // int count followed by that many byte arrays, each read with createByteArray.
            23 -> {
                var a: Array<ByteArray?>? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> {
                            val blobLen = ParcelHelper.readSize(header, parcel)
                            val start = parcel.dataPosition()
                            if (blobLen != 0) {
                                // count comes straight from the parcel and sets the array size.
                                // With count 3 the lambda runs three times, each call reading one
                                // length-prefixed byte array that may itself be null.
                                val count = parcel.readInt()
                                a = Array(count) { parcel.createByteArray() }
                                // The position is reset to the end of the field regardless of how
                                // many bytes the elements used, so any trailing bytes inside the
                                // field are skipped. For example, start 80 with blobLen 40 leaves
                                // the position at 120.
                                parcel.setDataPosition(start + blobLen)
                            } else {
                                // an empty field clears what was read before
                                a = null
                            }
                        }
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ParcelableValueE(a)
            }
            // Kind 24: eleven fields with ids 2 to 12 feed the eleven constructor arguments in id
            // order, and id 1 goes to skipField. Boxed Double and Int stay null when their field
            // is absent, so absence stays distinct from zero, unlike the primitive defaults in
            // other kinds.
            24 -> {
                var a: ProviderInfoParcel? = null
                var b: BytesStringBundle? = null
                var c: ByteArray? = null
                var d: ArrayList<ChallengeParcel>? = null
                var e: Double? = null
                var f: ArrayList<TransportParcel>? = null
                var g: NullableBooleanStringValue? = null
                var h: Int? = null
                var i: StringPairValue? = null
                var j: String? = null
                var k: TenPartValue? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        // ProviderInfoParcel here is the same type that the else branch of this
                        // method decodes from three strings.
                        2 -> a = ParcelHelper.readParcelable(parcel, header, ProviderInfoParcel.CREATOR) as ProviderInfoParcel?
                        3 -> b = ParcelHelper.readParcelable(parcel, header, BytesStringBundle.CREATOR) as BytesStringBundle?
                        4 -> c = ParcelHelper.readByteArray(header, parcel)
                        // The two typed lists, under ids 5 and 7, hold ChallengeParcel and
                        // TransportParcel, which kinds 27 and 26 below decode.
                        5 -> d = ParcelHelper.readTypedList(parcel, header, ChallengeParcel.CREATOR) as ArrayList<ChallengeParcel>?
                        6 -> e = ParcelHelper.readDoubleObject(header, parcel)
                        7 -> f = ParcelHelper.readTypedList(parcel, header, TransportParcel.CREATOR) as ArrayList<TransportParcel>?
                        8 -> g = ParcelHelper.readParcelable(parcel, header, NullableBooleanStringValue.CREATOR) as NullableBooleanStringValue?
                        9 -> h = ParcelHelper.readIntegerObject(header, parcel)
                        10 -> i = ParcelHelper.readParcelable(parcel, header, StringPairValue.CREATOR) as StringPairValue?
                        11 -> j = ParcelHelper.readString(header, parcel)
                        12 -> k = ParcelHelper.readParcelable(parcel, header, TenPartValue.CREATOR) as TenPartValue?
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ParcelableValueF(a, b, c, d, e, f, g, h, i, j, k)
            }
            // Kind 25: eight fields with ids 1 to 8 are passed to RequestParcel in id order. Id 3
            // is raw bytes, and ids 4 to 7 are nested objects read through their own CREATORs.
            25 -> {
                var a: String? = null
                var b: String? = null
                var c: ByteArray? = null
                var d: ByteArrayStringsValue? = null
                var e: FiveBytesValue? = null
                var f: IntStringIntValue? = null
                var g: FourPartValue? = null
                var h: String? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        1 -> a = ParcelHelper.readString(header, parcel)
                        2 -> b = ParcelHelper.readString(header, parcel)
                        3 -> c = ParcelHelper.readByteArray(header, parcel)
                        4 -> d = ParcelHelper.readParcelable(parcel, header, ByteArrayStringsValue.CREATOR) as ByteArrayStringsValue?
                        5 -> e = ParcelHelper.readParcelable(parcel, header, FiveBytesValue.CREATOR) as FiveBytesValue?
                        6 -> f = ParcelHelper.readParcelable(parcel, header, IntStringIntValue.CREATOR) as IntStringIntValue?
                        7 -> g = ParcelHelper.readParcelable(parcel, header, FourPartValue.CREATOR) as FourPartValue?
                        8 -> h = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                RequestParcel(a, b, c, d, e, f, g, h)
            }
            // Kind 26: ids start at 2, and id 4 is a typed list of Transport read via
            // Transport.CREATOR. Kind 15, by contrast, decodes a Transport from a string.
            26 -> {
                var a: String? = null
                var b: ByteArray? = null
                var c: ArrayList<Transport>? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        2 -> a = ParcelHelper.readString(header, parcel)
                        3 -> b = ParcelHelper.readByteArray(header, parcel)
                        4 -> c = ParcelHelper.readTypedList(parcel, header, Transport.CREATOR) as ArrayList<Transport>?
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                TransportParcel(a, b, c)
            }
            // Kind 27: a string under id 2 and a nullable Int under id 3. An absent id 3 leaves
            // null, not 0.
            27 -> {
                var a: String? = null
                var b: Int? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        2 -> a = ParcelHelper.readString(header, parcel)
                        3 -> b = ParcelHelper.readIntegerObject(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ChallengeParcel(a, b)
            }
            // Kind 28: nine fields with ids 2 to 10 are passed in id order. Several share types
            // with kind 24 (StringPairValue, TenPartValue and the TransportParcel list) but sit
            // under different ids, so the two layouts cannot share a field map.
            28 -> {
                var a: ByteArray? = null
                var b: Double? = null
                var c: String? = null
                var d: ArrayList<TransportParcel>? = null
                var e: Int? = null
                var f: StringPairValue? = null
                var g: String? = null
                var h: TenPartValue? = null
                var i: Long? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        2 -> a = ParcelHelper.readByteArray(header, parcel)
                        3 -> b = ParcelHelper.readDoubleObject(header, parcel)
                        4 -> c = ParcelHelper.readString(header, parcel)
                        5 -> d = ParcelHelper.readTypedList(parcel, header, TransportParcel.CREATOR) as ArrayList<TransportParcel>?
                        6 -> e = ParcelHelper.readIntegerObject(header, parcel)
                        7 -> f = ParcelHelper.readParcelable(parcel, header, StringPairValue.CREATOR) as StringPairValue?
                        8 -> g = ParcelHelper.readString(header, parcel)
                        9 -> h = ParcelHelper.readParcelable(parcel, header, TenPartValue.CREATOR) as TenPartValue?
                        10 -> i = ParcelHelper.readLongObject(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ParcelableValueG(a, b, c, d, e, f, g, h, i)
            }
            else -> {
                // Any kind outside 0 to 28, negative values included, lands here and decodes a
                // ProviderInfoParcel from three strings under ids 2 to 4.
                var a: String? = null
                var b: String? = null
                var c: String? = null
                val length = ParcelHelper.readObjectHeader(parcel)
                while (parcel.dataPosition() < length) {
                    val header = parcel.readInt()
                    when (header and 0xFFFF) {
                        2 -> a = ParcelHelper.readString(header, parcel)
                        3 -> b = ParcelHelper.readString(header, parcel)
                        4 -> c = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.ensureAtEnd(length, parcel)
                ProviderInfoParcel(a, b, c)
            }
    }

    /**
     * Uses the same kind numbering as createFromParcel to choose the element type, and every slot
     * starts null. A size of 0 gives an empty array.
     */
    override fun newArray(size: Int): Array<out Any?> = when (kind) {
            0 -> arrayOfNulls<OAuthCredentialParcel>(size)
            1 -> arrayOfNulls<SimpleCredentialParcel>(size)
            2 -> arrayOfNulls<UriCredentialParcel>(size)
            3 -> arrayOfNulls<EmptyParcel>(size)
            4 -> arrayOfNulls<ExtendedCredentialParcel>(size)
            5 -> arrayOfNulls<AuthDataParcel>(size)
            6 -> arrayOfNulls<SingleValueParcel>(size)
            7 -> arrayOfNulls<CameraOptionsWrapper>(size)
            8 -> arrayOfNulls<CameraOptionList>(size)
            9 -> arrayOfNulls<CameraOptionItem>(size)
            10 -> arrayOfNulls<PlaceOptionParcel>(size)
            11 -> arrayOfNulls<PlaceListParcel>(size)
            12 -> arrayOfNulls<PlaceItemParcel>(size)
            13 -> arrayOfNulls<PlaceDetailParcel>(size)
            14 -> arrayOfNulls<CameraPosition>(size)
            15 -> arrayOfNulls<Transport>(size)
            16 -> arrayOfNulls<MapLibreMapOptions>(size)
            17 -> arrayOfNulls<ErrorCodeParser>(size)
            18 -> arrayOfNulls<UnsupportedTypeValue>(size)
            19 -> arrayOfNulls<ParcelableValueA>(size)
            20 -> arrayOfNulls<ParcelableValueB>(size)
            // Kinds 21 and 22 map to ParcelableValueD and ParcelableValueC, the same pairing as in
            // createFromParcel.
            21 -> arrayOfNulls<ParcelableValueD>(size)
            22 -> arrayOfNulls<ParcelableValueC>(size)
            23 -> arrayOfNulls<ParcelableValueE>(size)
            24 -> arrayOfNulls<ParcelableValueF>(size)
            25 -> arrayOfNulls<RequestParcel>(size)
            26 -> arrayOfNulls<TransportParcel>(size)
            27 -> arrayOfNulls<ChallengeParcel>(size)
            28 -> arrayOfNulls<ParcelableValueG>(size)
            else -> arrayOfNulls<ProviderInfoParcel>(size)
        }
}
