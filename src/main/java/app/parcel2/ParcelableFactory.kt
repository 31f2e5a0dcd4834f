/*
 * Rebuilds one of twenty-nine object types from an Android Parcel; the integer chosen at
 * construction decides which type every call produces. createFromParcel and newArray branch on
 * that same integer, so both must keep the same kind-to-type mapping when a case is added or
 * renumbered. Four kinds (0, 1, 2, 14) read a fixed sequence of primitives or hand the parcel to a
 * constructor. Two kinds (3, 6) turn one primitive into a value through a static lookup. All other
 * kinds read a bounded run of tagged fields through ParcelHelper until the recorded end position,
 * then build the result from whatever fields were seen.
 */
package app.parcel2

import android.accounts.Account
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.versionedparcelable.ParcelImpl

import parsing.ParcelParseException

import parcelutils.ParcelHelper

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.credentials.IdToken
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.y_2
import com.google.android.gms.common.internal.z_2
import com.google.android.gms.fido.common.Transport
import com.google.android.gms.fido.u2f.api.common.RegisterRequestParams
import com.google.android.gms.fido.u2f.api.common.SignRequestParams

import java.util.ArrayList
import java.util.HashSet

import org.maplibre.android.geometry.ProjectedMeters

import fido.RegisterEntry
import fido.RegisteredEntry
import fido.StringValue
import fido.TransportHandle
import fido.TypedValue
import fido.UnsupportedStringValueException
import fido.UnsupportedValueTypeException
import fido.ValueType

import records.AccountRecord
import records.EventRecord
import records.EventRecordList

import savedstate.IntSavedState

import requests.IntentResult
import requests.InternalRequest
import requests.InternalResponse
import requests.StringListResult

import results.ResultInfo

import payloads.BundleItem
import payloads.EntryBundle
import payloads.FlagOptions
import payloads.IntentPayload
import payloads.StringListsEntry

import credentials.CredentialQuery

/**
 * Shared creator for several parcelable types; [kind] selects which type is read.
 */
class ParcelableFactory(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Reads one object of the selected kind, starting at the parcel's current data position and
     * leaving the position after the bytes it consumed, so a caller reading a larger structure can
     * continue from there. Kinds that read tagged fields return from inside their branch. Only the
     * fixed-layout kinds assign the shared variable and reach the final return.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        // Definite assignment is satisfied because every branch that does not assign this either
        // returns or throws first. A new branch that falls through without assigning it will not
        // compile.
        val parcelable: Parcelable
        // The low 16 bits of each field header hold the field id.
        when (this.kind) {
            // Two raw doubles with no header or length, read in write order: the first double goes
            // to first, the second to second. Swapping the two reads silently swaps the values
            // rather than failing.
            0 -> {
                val pair: DoublePair = DoublePair()
                pair.first = parcel.readDouble()
                pair.second = parcel.readDouble()
                parcelable = pair
            }

            // Same two-double layout as kind 0, but the values land in the fields a and b of a
            // ProjectedMeters created with its no-argument constructor.
            1 -> {
                val meters: ProjectedMeters = ProjectedMeters()
                meters.a = parcel.readDouble()
                meters.b = parcel.readDouble()
                parcelable = meters
            }

            // All reading is left to the ParcelImpl constructor, which consumes the parcel from
            // the current position itself.
            2 -> parcelable = ParcelImpl(parcel)
            3 -> {
                // A single int is the whole encoding. The lookup converts it and returns
                // immediately, so the shared variable is not used on this path.
                val readInt: Int = parcel.readInt()
                try {
                    return TypedValue.toValueType(readInt)
                } catch (e: UnsupportedValueTypeException) {
                    // The checked lookup failure is rethrown unchecked, so an unknown int aborts
                    // the whole read instead of yielding null. The original exception is kept as
                    // the cause.
                    throw RuntimeException(e)
                }
            }

            4 -> {
                // Tagged-field layout, shared by most kinds below: the object's end offset is read
                // first, then headers and values repeat until that offset. Each field id picks one
                // local. Ids may arrive in any order, an id seen twice keeps its last value, and
                // an absent id leaves the local at its initial value (null here, 0 for the int).
                var firstString: String? = null
                var secondString: String? = null
                // Whatever readObjectEnd returns is treated as the absolute data position where
                // this object stops. It is computed before any header is read, so it must be
                // called exactly once, before the loop.
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var intValue: Int = 0
                // The loop stops as soon as the position reaches or passes end. An overrun is
                // therefore not caught by the loop condition itself and is left to the check that
                // follows the loop.
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0002' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0003' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0004' -> secondString = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                // checkEnd is handed the same end value after the loop, so whatever it verifies is
                // checked against the final read position.
                ParcelHelper.checkEnd(end, parcel)
                // When id 2 is absent the int stays 0, so a real 0 on the wire and a missing field
                // produce the same object.
                return TypedValue(intValue, firstString, secondString)
            }

            // Four tagged fields: an int (id 1), bytes (id 2), a string (id 3) and a typed list of
            // Transport built with Transport.CREATOR (id 4). The order of constructor arguments
            // here happens to match the order of the ids.
            5 -> {
                var bytes: ByteArray? = null
                var str: String? = null
                var transports: ArrayList<Transport>? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var intValue: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> bytes =
                            ParcelHelper.readByteArray(header, parcel)

                        '\u0003' -> str = ParcelHelper.readString(header, parcel)
                        '\u0004' -> transports =
                            ParcelHelper.readTypedList(parcel, header, Transport.CREATOR)

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                // An absent byte array, string or list arrives as null. The int falls back to 0.
                return TransportHandle(intValue, bytes, str, transports)
            }

            // Like kind 3, a single primitive makes up the whole encoding. Here it is a string,
            // which may be null, and the checked lookup failure is wrapped in a RuntimeException.
            6 -> {
                val string: String? = parcel.readString()
                try {
                    return StringValue.fromString(string)
                } catch (e: UnsupportedStringValueException) {
                    throw RuntimeException(e)
                }
            }

            // The ids do not follow the constructor order. Id 2 is a string and id 3 is the byte
            // array, but the constructor takes the int, then the string from id 2, then the bytes,
            // then the string from id 4.
            7 -> {
                var bytes: ByteArray? = null
                var firstString: String? = null
                var secondString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var intValue: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0003' -> bytes =
                            ParcelHelper.readByteArray(header, parcel)

                        '\u0004' -> secondString = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return RegisterEntry(intValue, firstString, bytes, secondString)
            }

            // The int and double are boxed nullable values read with the Object readers, so an
            // absent field stays null instead of 0 and the result can tell missing from zero. Ids
            // 2 to 8 are read; id 1 is skipped if present.
            8 -> {
                var d: Double? = null
                var uri: Uri? = null
                var entries: ArrayList<RegisterEntry>? = null
                var registeredEntries: ArrayList<RegisteredEntry>? = null
                var typedValue: TypedValue? = null
                var str: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var num: Int? = null
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    // The '\b' case is id 8, the string field. The Uri and the TypedValue are read
                    // through their own CREATORs, and the as-casts with '?' let a null result pass
                    // through.
                    when ((header and 65535).toChar()) {
                        '\u0002' -> num = ParcelHelper.readIntegerObject(header, parcel)
                        '\u0003' -> d = ParcelHelper.readDoubleObject(header, parcel)
                        '\u0004' -> uri = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            Uri.CREATOR
                        ) as Uri?

                        '\u0005' -> entries =
                            ParcelHelper.readTypedList(parcel, header, RegisterEntry.CREATOR)

                        '\u0006' -> registeredEntries =
                            ParcelHelper.readTypedList(parcel, header, RegisteredEntry.CREATOR)

                        '\u0007' -> typedValue = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            TypedValue.CREATOR
                        ) as TypedValue?

                        '\b' -> str = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                // The same end check as the other tagged kinds runs before the constructor, after
                // every field, including those nested in the two typed lists, has been consumed.
                ParcelHelper.checkEnd(end, parcel)
                // The argument order matches the id order 2 to 8. The first list holds
                // RegisterEntry values and the second holds RegisteredEntry values, each built by
                // that type's CREATOR.
                return RegisterRequestParams(
                    num,
                    d,
                    uri,
                    entries,
                    registeredEntries,
                    typedValue,
                    str
                )
            }

            // The nested handle (id 2) is read before the strings in id order but is the first
            // constructor argument. Ids 3 and 4 are plain strings.
            9 -> {
                var firstString: String? = null
                var secondString: String? = null
                var handle: TransportHandle? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0002' ->
                            handle = ParcelHelper.readParcelable(
                                parcel,
                                header,
                                TransportHandle.CREATOR
                            ) as TransportHandle?

                        '\u0003' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0004' -> secondString = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return RegisteredEntry(handle, firstString, secondString)
            }

            // Same field layout as kind 8 except id 5: here it is a raw byte array instead of a
            // list of RegisterEntry. Kinds 8 and 10 therefore cannot be swapped, even though their
            // other ids line up.
            10 -> {
                var d: Double? = null
                var uri: Uri? = null
                var bytes: ByteArray? = null
                var registeredEntries: ArrayList<RegisteredEntry>? = null
                var typedValue: TypedValue? = null
                var str: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var num: Int? = null
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0002' -> num = ParcelHelper.readIntegerObject(header, parcel)
                        '\u0003' -> d = ParcelHelper.readDoubleObject(header, parcel)
                        '\u0004' -> uri = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            Uri.CREATOR
                        ) as Uri?

                        '\u0005' -> bytes =
                            ParcelHelper.readByteArray(header, parcel)

                        '\u0006' -> registeredEntries =
                            ParcelHelper.readTypedList(parcel, header, RegisteredEntry.CREATOR)

                        '\u0007' -> typedValue = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            TypedValue.CREATOR
                        ) as TypedValue?

                        '\b' -> str = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                // The argument order follows ids 2 to 8, so the byte array from id 5 sits in the
                // fourth position.
                return SignRequestParams(
                    num,
                    d,
                    uri,
                    bytes,
                    registeredEntries,
                    typedValue,
                    str
                )
            }

            // Six tagged fields. Id 2 is the only long and is read with readLong. Ints default to
            // 0, the long to 0L, and strings to null.
            11 -> {
                var firstString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var firstInt: Int = 0
                var longValue: Long = 0
                var secondString: String? = null
                var secondInt: Int = 0
                var thirdInt: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> firstInt = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> longValue = ParcelHelper.readLong(header, parcel)
                        '\u0003' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0004' -> secondInt = ParcelHelper.readInt(header, parcel)
                        '\u0005' -> thirdInt = ParcelHelper.readInt(header, parcel)
                        '\u0006' -> secondString = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                // The constructor order is the id order 1 to 6, not the order in which the locals
                // are declared above.
                return EventRecord(firstInt, longValue, firstString, secondInt, thirdInt, secondString)
            }

            // Two ints (ids 1 and 2), a string (id 3) and an Account read through Account.CREATOR
            // (id 4). A missing Account stays null.
            12 -> {
                var str: String? = null
                var account: Account? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var firstInt: Int = 0
                var secondInt: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> firstInt = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> secondInt = ParcelHelper.readInt(header, parcel)
                        '\u0003' -> str = ParcelHelper.readString(header, parcel)
                        '\u0004' -> account = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            Account.CREATOR
                        ) as Account?

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return AccountRecord(firstInt, secondInt, str, account)
            }

            // An int (id 1) and a typed list of EventRecord (id 2) built by EventRecord.CREATOR.
            // Each element's layout is whatever that creator reads, and readTypedList consumes
            // every element before the loop tests the position again.
            13 -> {
                var records: ArrayList<EventRecord>? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var intValue: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> records = ParcelHelper.readTypedList(
                            parcel,
                            header,
                            EventRecord.CREATOR
                        )

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return EventRecordList(intValue, records)
            }

            // The IntSavedState constructor consumes its own part of the parcel first. Only then
            // is one more int read and stored in value, so these two reads must stay in this
            // order.
            14 -> {
                val state: IntSavedState = IntSavedState(parcel)
                state.value = parcel.readInt()
                parcelable = state
            }

            // firstInt is id 1 and secondInt is id 2 even though they are declared in the opposite
            // order. The constructor takes them as id 1, id 2, then the Intent from id 3.
            15 -> {
                var intent: Intent? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var secondInt: Int = 0
                var firstInt: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> firstInt = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> secondInt = ParcelHelper.readInt(header, parcel)
                        '\u0003' -> intent = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            Intent.CREATOR
                        ) as Intent?

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return IntentResult(firstInt, secondInt, intent)
            }

            // The constructor takes the string (id 2) before the list (id 1), which reverses the
            // id order.
            16 -> {
                var strings: ArrayList<String>? = null
                var str: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' ->
                            strings =
                                ParcelHelper.readStringList(header, parcel)

                        '\u0002' -> str = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return StringListResult(str, strings)
            }

            // An int (id 1) and one nested y_2 read through y_2.CREATOR (id 2). Everything else is
            // skipped.
            17 -> {
                var intValue: Int = 0
                var info: y_2? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> info =
                            ParcelHelper.readParcelable(parcel, header, y_2.CREATOR) as y_2?

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return InternalRequest(intValue, info)
            }

            // An int (id 1), a ResultInfo (id 2) and a z_2 (id 3), each nested object read by its
            // own CREATOR. The constructor order matches the ids.
            18 -> {
                var resultInfo: ResultInfo? = null
                var details: z_2? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var intValue: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> resultInfo =
                            ParcelHelper.readParcelable(parcel, header, ResultInfo.CREATOR) as ResultInfo?

                        '\u0003' -> details =
                            ParcelHelper.readParcelable(parcel, header, z_2.CREATOR) as z_2?

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return InternalResponse(intValue, resultInfo, details)
            }

            // Besides the values, this kind records in a set the id of each field that was
            // actually read. The result can then tell an absent field from one that was present
            // with a default-looking value. A duplicate id adds nothing new to the set.
            19 -> {
                val set: HashSet<Int> = HashSet<Int>()
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var firstInt: Int = 0
                var secondInt: Int = 0
                var items: ArrayList<BundleItem>? = null
                var lists: StringListsEntry? = null
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> {
                            firstInt = ParcelHelper.readInt(header, parcel)
                            // Example: a parcel carrying only ids 1 and 4 yields the set {1, 4},
                            // firstInt from the wire, items null, secondInt 0 and lists read from
                            // id 4.
                            set.add(1)
                        }

                        '\u0002' -> {
                            items = ParcelHelper.readTypedList(
                                parcel,
                                header,
                                BundleItem.CREATOR
                            )

                            set.add(2)
                        }

                        '\u0003' -> {
                            secondInt = ParcelHelper.readInt(header, parcel)
                            set.add(3)
                        }

                        '\u0004' -> {
                            lists =
                                ParcelHelper.readParcelable(parcel, header, StringListsEntry.CREATOR) as StringListsEntry?

                            set.add(4)
                        }

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                // Here the end check is written out rather than delegated. The loop has already
                // stopped at a position at or beyond end, so any position other than end means the
                // last field ran past the object's bounds. For example, with end at 200 and the
                // last field finishing at 204, the loop exits and this comparison fails.
                if (parcel.dataPosition() == end) {
                    return EntryBundle(set, firstInt, items, secondInt, lists)
                }
                // The message carries the expected end so the failing offset can be compared
                // against the parcel's state. No partial EntryBundle is returned.
                throw ParcelParseException(
                    "Overread allowed size end=$end",
                    parcel
                )
            }

            // An int (id 1) followed by five string lists (ids 2 to 6) that keep that order in the
            // constructor. Each list stays null when its id is absent.
            20 -> {
                var intValue: Int = 0
                var firstList: ArrayList<String>? = null
                var secondList: ArrayList<String>? = null
                var thirdList: ArrayList<String>? = null
                var fourthList: ArrayList<String>? = null
                var fifthList: ArrayList<String>? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> firstList =
                            ParcelHelper.readStringList(header, parcel)

                        '\u0003' -> secondList =
                            ParcelHelper.readStringList(header, parcel)

                        '\u0004' -> thirdList =
                            ParcelHelper.readStringList(header, parcel)

                        '\u0005' ->
                            fourthList =
                                ParcelHelper.readStringList(header, parcel)

                        '\u0006' ->
                            fifthList =
                                ParcelHelper.readStringList(header, parcel)

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return StringListsEntry(
                    intValue,
                    firstList,
                    secondList,
                    thirdList,
                    fourthList,
                    fifthList
                )
            }

            // Like kind 19, this kind tracks the id of each field read in a set, for ids 1 to 5.
            // It finishes with the same explicit overrun check instead of checkEnd.
            21 -> {
                val set: HashSet<Int> = HashSet<Int>()
                var firstString: String? = null
                var secondString: String? = null
                var thirdString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var intValue: Int = 0
                var payload: IntentPayload? = null
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> {
                            intValue = ParcelHelper.readInt(header, parcel)
                            set.add(1)
                        }

                        '\u0002' -> {
                            payload =
                                ParcelHelper.readParcelable(parcel, header, IntentPayload.CREATOR) as IntentPayload?

                            set.add(2)
                        }

                        '\u0003' -> {
                            firstString = ParcelHelper.readString(header, parcel)
                            set.add(3)
                        }

                        '\u0004' -> {
                            secondString = ParcelHelper.readString(header, parcel)
                            set.add(4)
                        }

                        '\u0005' -> {
                            thirdString = ParcelHelper.readString(header, parcel)
                            set.add(5)
                        }

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                if (parcel.dataPosition() == end) {
                    // The constructor takes the set first, then the values in id order. The nested
                    // IntentPayload from id 2 is decoded by IntentPayload.CREATOR.
                    return BundleItem(set, intValue, payload, firstString, secondString, thirdString)
                }
                throw ParcelParseException(
                    "Overread allowed size end=$end",
                    parcel
                )
            }

            // Same presence-tracking pattern over six ids. Id 4 is a byte array, id 5 a
            // PendingIntent and id 6 a nested FlagOptions, each read through its CREATOR where one
            // is given.
            22 -> {
                val set: HashSet<Int> = HashSet<Int>()
                var bytes: ByteArray? = null
                var options: FlagOptions? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var str: String? = null
                var firstInt: Int = 0
                var secondInt: Int = 0
                var pendingIntent: PendingIntent? = null
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> {
                            firstInt = ParcelHelper.readInt(header, parcel)
                            set.add(1)
                        }

                        '\u0002' -> {
                            str = ParcelHelper.readString(header, parcel)
                            set.add(2)
                        }

                        '\u0003' -> {
                            secondInt = ParcelHelper.readInt(header, parcel)
                            set.add(3)
                        }

                        '\u0004' -> {
                            bytes =
                                ParcelHelper.readByteArray(header, parcel)

                            set.add(4)
                        }

                        '\u0005' -> {
                            pendingIntent = ParcelHelper.readParcelable(
                                parcel, header,
                                PendingIntent.CREATOR
                            ) as PendingIntent?

                            set.add(5)
                        }

                        '\u0006' -> {
                            options = ParcelHelper.readParcelable(
                                parcel, header,
                                FlagOptions.CREATOR
                            ) as FlagOptions?

                            set.add(6)
                        }

                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                // Only an exact match between the read position and end produces an IntentPayload.
                // An overrun throws the same ParcelParseException as kinds 19 and 21.
                if (parcel.dataPosition() == end) {
                    return IntentPayload(
                        set,
                        firstInt,
                        str,
                        secondInt,
                        bytes,
                        pendingIntent,
                        options
                    )
                }
                throw ParcelParseException(
                    "Overread allowed size end=$end",
                    parcel
                )
            }

            // An int (id 1), two booleans (ids 2 and 4) and a long (id 3). The constructor order
            // follows the ids, so the long sits between the two booleans.
            23 -> {
                var longValue: Long = 0
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var intValue: Int = 0
                var firstFlag: Boolean = false
                var secondFlag: Boolean = false
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u0002' -> firstFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0003' -> longValue = ParcelHelper.readLong(header, parcel)
                        '\u0004' -> secondFlag = ParcelHelper.readBoolean(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return FlagOptions(intValue, firstFlag, longValue, secondFlag)
            }

            // String ids jump from 6 to 9: the '\t' case is id 9 and the '\n' case is id 10. Ids 7
            // and 8 are not read and fall to skipField, and so does any other id.
            24 -> {
                var firstString: String? = null
                var secondString: String? = null
                var uri: Uri? = null
                var tokens: ArrayList<IdToken>? = null
                var thirdString: String? = null
                var fourthString: String? = null
                var fifthString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var sixthString: String? = null
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0002' -> secondString = ParcelHelper.readString(header, parcel)
                        '\u0003' -> uri = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            Uri.CREATOR
                        ) as Uri?

                        '\u0004' -> tokens =
                            ParcelHelper.readTypedList(parcel, header, IdToken.CREATOR)

                        '\u0005' -> thirdString = ParcelHelper.readString(header, parcel)
                        '\u0006' -> fourthString = ParcelHelper.readString(header, parcel)
                        '\t' -> fifthString = ParcelHelper.readString(header, parcel)
                        '\n' -> sixthString = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                // The eight arguments follow the id order 1, 2, 3, 4, 5, 6, 9, 10. The IdToken
                // list comes from IdToken.CREATOR.
                return Credential(
                    firstString,
                    secondString,
                    uri,
                    tokens,
                    thirdString,
                    fourthString,
                    fifthString,
                    sixthString
                )
            }

            25 -> {
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var firstFlag: Boolean = false
                var secondFlag: Boolean = false
                var intValue: Int = 0
                var thirdFlag: Boolean = false
                var code: Int = 0
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> firstFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0002' -> secondFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0003' -> thirdFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0004' -> intValue = ParcelHelper.readInt(header, parcel)
                        '\u03e8' -> code = ParcelHelper.readInt(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                // The id 1000 value is passed first, ahead of the fields it follows on the wire.
                // Reordering these arguments changes which values the object receives, and no
                // error is raised.
                return CredentialPickerConfig(
                    code,
                    firstFlag,
                    secondFlag,
                    thirdFlag,
                    intValue
                )
            }

            // A string array (id 2) and two nested CredentialPickerConfig values (ids 3 and 4),
            // each decoded by CredentialPickerConfig.CREATOR. The '\b' case is id 8, a boolean. Id
            // 1000 again carries an int that the constructor takes first.
            26 -> {
                var strings: Array<String>? = null
                var firstConfig: CredentialPickerConfig? = null
                var secondConfig: CredentialPickerConfig? = null
                var firstString: String? = null
                var secondString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var code: Int = 0
                var firstFlag: Boolean = false
                var secondFlag: Boolean = false
                var thirdFlag: Boolean = false
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> firstFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0002' -> strings = ParcelHelper.readStringArray(header, parcel)
                        '\u0003' -> firstConfig =
                            ParcelHelper.readParcelable(
                                parcel,
                                header,
                                CredentialPickerConfig.CREATOR
                            ) as CredentialPickerConfig?

                        '\u0004' ->
                            secondConfig =
                                ParcelHelper.readParcelable(
                                    parcel,
                                    header,
                                    CredentialPickerConfig.CREATOR
                                ) as CredentialPickerConfig?

                        '\u0005' -> secondFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0006' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0007' -> secondString = ParcelHelper.readString(header, parcel)
                        '\b' -> thirdFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u03e8' -> code = ParcelHelper.readInt(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return CredentialQuery(
                    code,
                    firstFlag,
                    strings,
                    firstConfig,
                    secondConfig,
                    secondFlag,
                    firstString,
                    secondString,
                    thirdFlag
                )
            }

            // The same field kinds as kind 26 under a different id assignment. Here id 1 is the
            // single nested CredentialPickerConfig and id 4 is the string array, so copying cases
            // between kinds 26 and 27 would misread fields.
            27 -> {
                var firstString: String? = null
                var strings: Array<String>? = null
                var config: CredentialPickerConfig? = null
                var secondString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var code: Int = 0
                var firstFlag: Boolean = false
                var secondFlag: Boolean = false
                var thirdFlag: Boolean = false
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> config =
                            ParcelHelper.readParcelable(
                                parcel,
                                header,
                                CredentialPickerConfig.CREATOR
                            ) as CredentialPickerConfig?

                        '\u0002' -> firstFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0003' -> secondFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0004' -> strings = ParcelHelper.readStringArray(header, parcel)
                        '\u0005' -> thirdFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0006' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0007' -> secondString = ParcelHelper.readString(header, parcel)
                        '\u03e8' -> code = ParcelHelper.readInt(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                // The id 1000 int comes first, then the config and the remaining values in id
                // order.
                return HintRequest(
                    code,
                    config,
                    firstFlag,
                    secondFlag,
                    strings,
                    thirdFlag,
                    firstString,
                    secondString
                )
            }

            // The smallest tagged layout: two strings under ids 1 and 2. Both stay null when
            // absent, and any other id is skipped.
            28 -> {
                var firstString: String? = null
                var secondString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0002' -> secondString = ParcelHelper.readString(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return IdToken(firstString, secondString)
            }

            else -> {
                // Every kind not matched above lands here, including negative values and anything
                // above 28, so an unexpected kind still decodes the parcel as an
                // AuthorizationRequest.
                var firstString: String? = null
                var account: Account? = null
                var secondString: String? = null
                var thirdString: String? = null
                val end: Int = ParcelHelper.readObjectEnd(parcel)
                var scopes: ArrayList<Scope>? = null
                var firstFlag: Boolean = false
                var secondFlag: Boolean = false
                var thirdFlag: Boolean = false
                while (parcel.dataPosition() < end) {
                    val header: Int = parcel.readInt()
                    // Id 1 is a Scope list built by Scope.CREATOR, id 5 an Account, and the '\b'
                    // case is id 8, the third boolean. The constructor argument order follows the
                    // ids.
                    when ((header and 65535).toChar()) {
                        '\u0001' -> scopes =
                            ParcelHelper.readTypedList(parcel, header, Scope.CREATOR)

                        '\u0002' -> firstString = ParcelHelper.readString(header, parcel)
                        '\u0003' -> firstFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0004' -> secondFlag = ParcelHelper.readBoolean(header, parcel)
                        '\u0005' -> account = ParcelHelper.readParcelable(
                            parcel,
                            header,
                            Account.CREATOR
                        ) as Account?

                        '\u0006' -> secondString = ParcelHelper.readString(header, parcel)
                        '\u0007' -> thirdString = ParcelHelper.readString(header, parcel)
                        '\b' -> thirdFlag = ParcelHelper.readBoolean(header, parcel)
                        else -> ParcelHelper.skipField(header, parcel)
                    }
                }
                ParcelHelper.checkEnd(end, parcel)
                return AuthorizationRequest(
                    scopes,
                    firstString,
                    firstFlag,
                    secondFlag,
                    account,
                    secondString,
                    thirdString,
                    thirdFlag
                )
            }
        }
        // Reached only by kinds 0, 1, 2 and 14. Every other branch has returned or thrown by this
        // point.
        return parcelable
    }

    /**
     * Creates an array of i null slots whose element type matches what createFromParcel returns
     * for the same kind, so typed array reads get the right runtime class. A negative i fails
     * inside arrayOfNulls.
     */
    override fun newArray(i: Int): Array<Any?> {
        return when (this.kind) {
            0 -> arrayOfNulls<DoublePair>(i) as Array<Any?>
            1 -> arrayOfNulls<ProjectedMeters>(i) as Array<Any?>
            2 -> arrayOfNulls<ParcelImpl>(i) as Array<Any?>
            // Kind 3 creates a ValueType array, not a TypedValue one: the element type follows
            // what the static lookup in createFromParcel returns, while TypedValue arrays belong
            // to kind 4.
            3 -> arrayOfNulls<ValueType>(i) as Array<Any?>
            4 -> arrayOfNulls<TypedValue>(i) as Array<Any?>
            5 -> arrayOfNulls<TransportHandle>(i) as Array<Any?>
            // Kind 6 mirrors kind 3: its elements are StringValue, the type of the static string
            // lookup's result.
            6 -> arrayOfNulls<StringValue>(i) as Array<Any?>
            7 -> arrayOfNulls<RegisterEntry>(i) as Array<Any?>
            8 -> arrayOfNulls<RegisterRequestParams>(i) as Array<Any?>
            9 -> arrayOfNulls<RegisteredEntry>(i) as Array<Any?>
            10 -> arrayOfNulls<SignRequestParams>(i) as Array<Any?>
            11 -> arrayOfNulls<EventRecord>(i) as Array<Any?>
            12 -> arrayOfNulls<AccountRecord>(i) as Array<Any?>
            13 -> arrayOfNulls<EventRecordList>(i) as Array<Any?>
            14 -> arrayOfNulls<IntSavedState>(i) as Array<Any?>
            15 -> arrayOfNulls<IntentResult>(i) as Array<Any?>
            16 -> arrayOfNulls<StringListResult>(i) as Array<Any?>
            17 -> arrayOfNulls<InternalRequest>(i) as Array<Any?>
            18 -> arrayOfNulls<InternalResponse>(i) as Array<Any?>
            19 -> arrayOfNulls<EntryBundle>(i) as Array<Any?>
            20 -> arrayOfNulls<StringListsEntry>(i) as Array<Any?>
            21 -> arrayOfNulls<BundleItem>(i) as Array<Any?>
            22 -> arrayOfNulls<IntentPayload>(i) as Array<Any?>
            23 -> arrayOfNulls<FlagOptions>(i) as Array<Any?>
            24 -> arrayOfNulls<Credential>(i) as Array<Any?>
            25 -> arrayOfNulls<CredentialPickerConfig>(i) as Array<Any?>
            26 -> arrayOfNulls<CredentialQuery>(i) as Array<Any?>
            27 -> arrayOfNulls<HintRequest>(i) as Array<Any?>
            // The else after this case mirrors the default branch of createFromParcel, so any
            // unlisted kind yields an AuthorizationRequest array.
            28 -> arrayOfNulls<IdToken>(i) as Array<Any?>
            else -> arrayOfNulls<AuthorizationRequest>(i) as Array<Any?>
        }
    }
}
