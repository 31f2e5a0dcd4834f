/*
 * Rebuilds one of nineteen types from a Parcel, with kind, fixed at construction, selecting the
 * type in both createFromParcel and newArray. Kinds 0 to 16 follow one pattern:
 * ParcelHelper.readHeader returns a value the loop uses as the end of this object's fields, each
 * field header is read and matched on its id, recognised ids go to a typed ParcelHelper reader and
 * others to skipUnknownField, then finishHeader gets the same end value before the constructor
 * runs. Kind 17 and the else branch instead pass the Parcel to region definition constructors.
 * Pairing kind with the right T is left to whoever creates the instance.
 */
package parcel

import android.app.PendingIntent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenRequest
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.maplibre.android.offline.OfflineGeometryRegionDefinition
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition
import parcelreader.ParcelHelper
import profile.AvatarInfo
import values.RangeValue
import values.RectValue

/**
 * Parcelable.Creator that creates [Parcelable] from [Parcel] using [Parcel] object.
 * The field id of each header is its low 16 bits.
 */
class ParcelCreator<T>(@JvmField val kind: Int) : Parcelable.Creator<T> {
    /**
     * The whole when result is cast to T, which is erased, so no type check happens here; if kind
     * and T disagree, the ClassCastException only appears where the caller uses the returned
     * object as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        // In every header-based branch, fields may arrive in any order, a field that never appears
        // keeps its initial value (null, false or 0), and a repeated id overwrites the earlier
        // value because each match simply assigns the local again.
        0 -> {
            // Read before any field: the while condition below compares dataPosition against this
            // value, so it marks where this object's fields end.
            val size = ParcelHelper.readHeader(parcel)
            var text: String? = null
            var text2: String? = null
            var text3: String? = null
            var strings: List<String>? = null
            var signInAccount: GoogleSignInAccount? = null
            var pendingIntent: PendingIntent? = null
            // The loop is bounded by position, not by a field count, so a writer may include any
            // subset of the fields, plus ids this branch doesn't know, which are skipped.
            while (parcel.dataPosition() < size) {
                // Every field begins with one int header; the reader calls get the full header
                // rather than the masked id, so the bits above the low 16 are available to them.
                val header = parcel.readInt()
                // Example: header 0x00100004 masks to 4 and selects the string list in this
                // branch; the upper 16 bits never choose the branch.
                when (header and 0xFFFF) {
                    1 -> text = ParcelHelper.readString(header, parcel)
                    2 -> text2 = ParcelHelper.readString(header, parcel)
                    3 -> text3 = ParcelHelper.readString(header, parcel)
                    4 -> strings = ParcelHelper.readStringList(header, parcel)
                    // The creator argument decides how the nested object is read; the cast only
                    // narrows the helper's result to the field's type, and a null result passes
                    // through the nullable cast.
                    5 -> signInAccount =
                        ParcelHelper.readParcelable(parcel, header, GoogleSignInAccount.CREATOR) as GoogleSignInAccount?
                    6 -> pendingIntent =
                        ParcelHelper.readParcelable(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            // Called with the end value from readHeader once the loop has passed it and before the
            // constructor, as in each of the header-based branches.
            ParcelHelper.finishHeader(size, parcel)
            // Arguments go in field-id order 1 to 6 here.
            AccountResult(text, text2, text3, strings, signInAccount, pendingIntent)
        }

        1 -> {
            val size = ParcelHelper.readHeader(parcel)
            var passwordOptions: PasswordOptions? = null
            var idTokenOptions: IdTokenOptions? = null
            var text: String? = null
            var keyOptions: KeyRequestOptions? = null
            var jsonOptions: JsonRequestOptions? = null
            // Primitive fields default to false and 0, so a flag or number that was never written
            // can't be told apart from one written as false or 0.
            var flag: Boolean = false
            var number: Int = 0
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> passwordOptions =
                        ParcelHelper.readParcelable(parcel, header, PasswordOptions.CREATOR) as PasswordOptions?
                    2 -> idTokenOptions =
                        ParcelHelper.readParcelable(parcel, header, IdTokenOptions.CREATOR) as IdTokenOptions?
                    3 -> text = ParcelHelper.readString(header, parcel)
                    4 -> flag = ParcelHelper.readBoolean(header, parcel)
                    5 -> number = ParcelHelper.readInt(header, parcel)
                    6 -> keyOptions =
                        ParcelHelper.readParcelable(parcel, header, KeyRequestOptions.CREATOR) as KeyRequestOptions?
                    7 -> jsonOptions =
                        ParcelHelper.readParcelable(parcel, header, JsonRequestOptions.CREATOR) as JsonRequestOptions?
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Arguments follow field ids 1 to 7, not the order the locals are declared in, where
            // the key options come before the flag.
            SignInRequest(passwordOptions, idTokenOptions, text, flag, number, keyOptions, jsonOptions)
        }

        // Only id 1 is read; any other id goes to skipUnknownField.
        2 -> {
            val size = ParcelHelper.readHeader(parcel)
            var pendingIntent: PendingIntent? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> pendingIntent =
                        ParcelHelper.readParcelable(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            SignInIntentResult(pendingIntent)
        }

        3 -> {
            val size = ParcelHelper.readHeader(parcel)
            var number: Int = 0
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> number = ParcelHelper.readInt(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // If field 1 is absent the request is built with 0.
            HintIntentRequest(number)
        }

        4 -> {
            val size = ParcelHelper.readHeader(parcel)
            var number: Int = 0
            var flag: Boolean = false
            var text: String? = null
            var text2: String? = null
            var text3: String? = null
            var text4: String? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> text = ParcelHelper.readString(header, parcel)
                    2 -> text2 = ParcelHelper.readString(header, parcel)
                    3 -> text3 = ParcelHelper.readString(header, parcel)
                    4 -> text4 = ParcelHelper.readString(header, parcel)
                    5 -> flag = ParcelHelper.readBoolean(header, parcel)
                    6 -> number = ParcelHelper.readInt(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // The constructor takes field 6 first, then fields 1 to 4, then field 5, so argument
            // order differs from id order here.
            SignInIntentRequest(number, text, text2, text3, text4, flag)
        }

        5 -> {
            val size = ParcelHelper.readHeader(parcel)
            var flag: Boolean = false
            var flag2: Boolean = false
            var flag3: Boolean = false
            var text: String? = null
            var text2: String? = null
            var text3: String? = null
            var strings: List<String>? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> flag = ParcelHelper.readBoolean(header, parcel)
                    2 -> text = ParcelHelper.readString(header, parcel)
                    3 -> text2 = ParcelHelper.readString(header, parcel)
                    4 -> flag2 = ParcelHelper.readBoolean(header, parcel)
                    5 -> text3 = ParcelHelper.readString(header, parcel)
                    6 -> strings = ParcelHelper.readStringList(header, parcel)
                    7 -> flag3 = ParcelHelper.readBoolean(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Arguments follow field ids 1 to 7, flags and strings interleaved as the ids assign
            // them.
            IdTokenOptions(flag, text, text2, flag2, text3, strings, flag3)
        }

        6 -> {
            val size = ParcelHelper.readHeader(parcel)
            var text: String? = null
            var flag: Boolean = false
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> flag = ParcelHelper.readBoolean(header, parcel)
                    2 -> text = ParcelHelper.readString(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Argument order is field 2 then field 1, the reverse of the ids.
            JsonRequestOptions(text, flag)
        }

        7 -> {
            val size = ParcelHelper.readHeader(parcel)
            var bytes: ByteArray? = null
            var flag: Boolean = false
            var text: String? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> flag = ParcelHelper.readBoolean(header, parcel)
                    // The byte array stays null when field 2 is absent, unlike the flag, which
                    // defaults to false.
                    2 -> bytes = ParcelHelper.readByteArray(header, parcel)
                    3 -> text = ParcelHelper.readString(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Arguments follow field ids 1, 2, 3.
            KeyRequestOptions(flag, bytes, text)
        }

        8 -> {
            val size = ParcelHelper.readHeader(parcel)
            var flag: Boolean = false
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> flag = ParcelHelper.readBoolean(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            PasswordOptions(flag)
        }

        9 -> {
            val size = ParcelHelper.readHeader(parcel)
            var number: Int = 0
            var pendingIntent: PendingIntent? = null
            var text: String? = null
            var text2: String? = null
            var strings: List<String>? = null
            var text3: String? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> pendingIntent =
                        ParcelHelper.readParcelable(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    2 -> text = ParcelHelper.readString(header, parcel)
                    3 -> text2 = ParcelHelper.readString(header, parcel)
                    4 -> strings = ParcelHelper.readStringList(header, parcel)
                    5 -> text3 = ParcelHelper.readString(header, parcel)
                    6 -> number = ParcelHelper.readInt(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Arguments follow field ids 1 to 6, with the number from field 6 last.
            SaveAccountLinkingTokenRequest(pendingIntent, text, text2, strings, text3, number)
        }

        10 -> {
            val size = ParcelHelper.readHeader(parcel)
            var pendingIntent: PendingIntent? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> pendingIntent =
                        ParcelHelper.readParcelable(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            LinkingTokenResult(pendingIntent)
        }

        11 -> {
            val size = ParcelHelper.readHeader(parcel)
            var number: Int = 0
            var credential: PasswordCredential? = null
            var text: String? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    // The nested credential is read through PasswordCredential.CREATOR, so its
                    // layout is whatever that creator expects, separate from this branch's loop.
                    1 -> credential =
                        ParcelHelper.readParcelable(parcel, header, PasswordCredential.CREATOR) as PasswordCredential?
                    2 -> text = ParcelHelper.readString(header, parcel)
                    3 -> number = ParcelHelper.readInt(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Arguments follow field ids 1, 2, 3.
            SaveCredentialRequest(credential, text, number)
        }

        12 -> {
            val size = ParcelHelper.readHeader(parcel)
            var pendingIntent: PendingIntent? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> pendingIntent =
                        ParcelHelper.readParcelable(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            SaveCredentialResult(pendingIntent)
        }

        13 -> {
            val size = ParcelHelper.readHeader(parcel)
            var text: String? = null
            var text2: String? = null
            var text3: String? = null
            var text4: String? = null
            var uri: Uri? = null
            var text5: String? = null
            var text6: String? = null
            var text7: String? = null
            var avatarInfo: AvatarInfo? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> text = ParcelHelper.readString(header, parcel)
                    2 -> text2 = ParcelHelper.readString(header, parcel)
                    3 -> text3 = ParcelHelper.readString(header, parcel)
                    4 -> text4 = ParcelHelper.readString(header, parcel)
                    // The Uri is read through the platform's Uri.CREATOR; field 9 likewise uses
                    // AvatarInfo.CREATOR.
                    5 -> uri = ParcelHelper.readParcelable(parcel, header, Uri.CREATOR) as Uri?
                    6 -> text5 = ParcelHelper.readString(header, parcel)
                    7 -> text6 = ParcelHelper.readString(header, parcel)
                    8 -> text7 = ParcelHelper.readString(header, parcel)
                    9 -> avatarInfo =
                        ParcelHelper.readParcelable(parcel, header, AvatarInfo.CREATOR) as AvatarInfo?
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // All nine fields go in id order 1 to 9.
            UserCredential(text, text2, text3, text4, uri, text5, text6, text7, avatarInfo)
        }

        14 -> {
            val size = ParcelHelper.readHeader(parcel)
            var text: String? = null
            var text2: String? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> text = ParcelHelper.readString(header, parcel)
                    2 -> text2 = ParcelHelper.readString(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Both strings are null when their fields are missing.
            PasswordCredential(text, text2)
        }

        15 -> {
            val size = ParcelHelper.readHeader(parcel)
            var i: Int = 0
            var number: Int = 0
            var text: String? = null
            var bytes: ByteArray? = null
            var bundle: Bundle? = null
            var longValue: Long = 0L
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> text = ParcelHelper.readString(header, parcel)
                    2 -> number = ParcelHelper.readInt(header, parcel)
                    // readLong fills the one 64-bit field; it stays 0L when field 3 is absent.
                    3 -> longValue = ParcelHelper.readLong(header, parcel)
                    4 -> bytes = ParcelHelper.readByteArray(header, parcel)
                    5 -> bundle = ParcelHelper.readBundle(header, parcel)
                    // Id 1000 fits in the low 16 bits, so the mask leaves it intact and it is
                    // matched like the small ids; its value becomes the first constructor
                    // argument.
                    1000 -> i = ParcelHelper.readInt(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Argument order is ids 1000, 1, 2, 3, 4, 5; a missing field 1000 gives 0.
            RangeValue(i, text, number, longValue, bytes, bundle)
        }

        16 -> {
            val size = ParcelHelper.readHeader(parcel)
            var i: Int = 0
            var number: Int = 0
            var number2: Int = 0
            var pendingIntent: PendingIntent? = null
            var bundle: Bundle? = null
            var bytes: ByteArray? = null
            while (parcel.dataPosition() < size) {
                val header = parcel.readInt()
                when (header and 0xFFFF) {
                    1 -> number = ParcelHelper.readInt(header, parcel)
                    2 -> pendingIntent =
                        ParcelHelper.readParcelable(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    3 -> number2 = ParcelHelper.readInt(header, parcel)
                    4 -> bundle = ParcelHelper.readBundle(header, parcel)
                    5 -> bytes = ParcelHelper.readByteArray(header, parcel)
                    // Same id 1000 rule as in the branch above.
                    1000 -> i = ParcelHelper.readInt(header, parcel)
                    else -> ParcelHelper.skipUnknownField(header, parcel)
                }
            }
            ParcelHelper.finishHeader(size, parcel)
            // Argument order is ids 1000, 1, 2, 3, 4, 5.
            RectValue(i, number, pendingIntent, number2, bundle, bytes)
        }

        // These two kinds bypass ParcelHelper: the Parcel goes straight to the region definitions'
        // Parcel constructors, with no header, field loop or finishHeader here. The else branch
        // catches every kind other than 0 to 17, negative values included.
        17 -> OfflineGeometryRegionDefinition(parcel)

        else -> OfflineTilePyramidRegionDefinition(parcel)
    } as T

    /**
     * Must map kinds to the same types as createFromParcel, branch for branch; if the two drift
     * apart, arrays and their elements disagree. arrayOfNulls gives an array of the listed class
     * with every slot null, and a negative size throws NegativeArraySizeException; the cast to
     * Array<T?> is unchecked like the one above.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        0 -> arrayOfNulls<AccountResult>(size)
        1 -> arrayOfNulls<SignInRequest>(size)
        2 -> arrayOfNulls<SignInIntentResult>(size)
        3 -> arrayOfNulls<HintIntentRequest>(size)
        4 -> arrayOfNulls<SignInIntentRequest>(size)
        5 -> arrayOfNulls<IdTokenOptions>(size)
        6 -> arrayOfNulls<JsonRequestOptions>(size)
        7 -> arrayOfNulls<KeyRequestOptions>(size)
        8 -> arrayOfNulls<PasswordOptions>(size)
        9 -> arrayOfNulls<SaveAccountLinkingTokenRequest>(size)
        10 -> arrayOfNulls<LinkingTokenResult>(size)
        11 -> arrayOfNulls<SaveCredentialRequest>(size)
        12 -> arrayOfNulls<SaveCredentialResult>(size)
        13 -> arrayOfNulls<UserCredential>(size)
        14 -> arrayOfNulls<PasswordCredential>(size)
        15 -> arrayOfNulls<RangeValue>(size)
        16 -> arrayOfNulls<RectValue>(size)
        // Kind 17 and every other value match the last two branches of createFromParcel.
        17 -> arrayOfNulls<OfflineGeometryRegionDefinition>(size)
        else -> arrayOfNulls<OfflineTilePyramidRegionDefinition>(size)
    } as Array<T?>
}
