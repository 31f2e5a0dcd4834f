/*
 * Rebuilds one of 29 kinds of value from a Parcel, and allocates typed arrays for them, using a
 * single creator whose constructor argument `kind` picks the branch. `createFromParcel` handles
 * four layouts. Kinds 0, 2, 3, 6 and 8 read one string, and kinds 21 and 25 read one int, which is
 * then turned into a value by a factory. Twenty kinds read a header-framed object: they loop over
 * tagged fields until an end position and skip ids they do not know. The rest read MapLibre
 * geometry directly. `newArray` must map each `kind` to the same type that `createFromParcel`
 * returns for that kind.
 */
package app.parcel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import parceling.ParcelHelper
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.geometry.LatLngQuad

/**
 * One creator shared by several parcelable types; [kind] selects the type that is read or allocated.
 */
@Suppress("UNCHECKED_CAST")
class ParcelCreator(@JvmField val kind:Int):Parcelable.Creator<Any>{
    /**
     * Reads exactly one value at the parcel's current position and advances the position past it.
     * Which layout is expected is fixed by `kind`, not by anything in the parcel, so the writer
     * and this creator must agree on it.
     */
    override fun createFromParcel(source:Parcel):Any{
        // Any `kind` outside 0 to 28, including negatives, falls through to the final branch and
        // is read as a LatLngQuad.
        return when(kind){
            0 -> {
                // Kind 0 has no object header: the whole value is one string, and it is passed as
                // read, possibly null, to the factory.
                val data = source.readString()
                try {
                    TextOption.fromString(data)
                } catch (e: TextOptionException) {
                    // The factory's own exception is wrapped, so callers of this creator see a
                    // RuntimeException whose cause is the original TextOptionException.
                    throw RuntimeException(e)
                }
            }
            1 -> {
                // A field whose id never appears in the parcel keeps its default of null. A field
                // id that appears twice leaves the later value, because each read simply
                // reassigns.
                var field1:ByteArray? = null
                var field2:String? = null
                var field3:String? = null
                var field4:String? = null
                // Every header-framed kind starts here; the returned position marks where this
                // object's fields stop, and the loop below is bounded by it.
                val end = ParcelHelper.validateObjectHeader(source)
                // Each pass consumes one whole field, either through the reader matching its id or
                // through skipUnknownField, so the position always moves forward toward `end`.
                while(source.dataPosition() < end){
                    // The same header int is handed to the field's reader, alongside the parcel,
                    // rather than being decoded here.
                    val header = source.readInt()
                    // The field id sits in the low 16 bits of the header
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createByteArray(header, source)
                        '\u0003' -> field2 = ParcelHelper.createString(header, source)
                        '\u0004' -> field3 = ParcelHelper.createString(header, source)
                        '\u0005' -> field4 = ParcelHelper.createString(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                // Runs only after the loop has left the position at or past `end`, and before the
                // object is built, so a malformed parcel is reported here instead of being built
                // into a value.
                ParcelHelper.ensureAtEnd(end, source)
                // Field ids 2 to 5 map in order to the four constructor arguments; this kind has
                // no reader for id 1, so that id is skipped like any unknown id.
                IdentifiedEntity(field1, field2, field3, field4)
            }
            2 -> {
                // Unlike kinds 0, 3, 6 and 8, a null string read here becomes an empty string
                // before reaching the factory.
                val value = source.readString()
                try {
                    TextRequirement.fromString(value ?: "")
                } catch (e: TextRequirementException) {
                    // Same wrapping as kind 0: a RuntimeException with the
                    // TextRequirementException as its cause.
                    throw RuntimeException(e)
                }
            }
            3 -> {
                // Kind 3 follows the kind 0 layout: one raw string passed, possibly null, to
                // TextMode.fromString.
                val data = source.readString()
                try {
                    TextMode.fromString(data)
                } catch (e: TextModeException) {
                    throw RuntimeException(e)
                }
            }
            4 -> {
                // Ids 2 and 3 fill the first and second strings; an absent id leaves that side
                // null.
                var field1:String? = null
                var field2:String? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createString(header, source)
                        '\u0003' -> field2 = ParcelHelper.createString(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                StringPair(field1, field2)
            }
            5 -> {
                // If id 1 never appears, the flag stays false, so an empty object reads the same
                // as an explicit false.
                var field1 = false
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.readBoolean(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                FlagOption(field1)
            }
            6 -> {
                // Kind 6 has the single-string layout again, parsed by TextKind.fromString.
                val data = source.readString()
                try {
                    TextKind.fromString(data)
                } catch (e: TextKindException) {
                    throw RuntimeException(e)
                }
            }
            7 -> {
                // The list is built through ShortPairEntry.CREATOR, so each element has that
                // type's own layout; if id 1 is absent, EntryList receives null rather than an
                // empty list.
                var field1:ArrayList<ShortPairEntry>? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.createTypedList(source, header, ShortPairEntry.CREATOR)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                EntryList(field1)
            }
            8 -> {
                // Kind 8 has the single-string layout, parsed by TextType.fromString.
                val data = source.readString()
                try {
                    TextType.fromString(data)
                } catch (e: TextTypeException) {
                    throw RuntimeException(e)
                }
            }
            9 -> {
                // The two shorts have no dedicated reader here; they are stored as full ints and
                // narrowed after the size check.
                var field1 = 0
                var field2:Short = 0
                var field3:Short = 0
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.readInt(header, source)
                        '\u0002' -> {
                            // The size check for 4 bytes comes before the raw readInt, so a field
                            // of another width is caught here and is not read as part of a
                            // neighbouring field.
                            ParcelHelper.ensureSize(source, header, 4)
                            // toShort keeps only the low 16 bits, for example 70000 becomes 70000
                            // minus 65536, which is 4464, and 40000 becomes -25536.
                            field2 = source.readInt().toShort()
                        }
                        '\u0003' -> {
                            ParcelHelper.ensureSize(source, header, 4)
                            field3 = source.readInt().toShort()
                        }
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                ShortPairEntry(field1, field2, field3)
            }
            10 -> {
                // Each nested value is read through its type's CREATOR and cast to that nullable
                // type; a missing id leaves the part null.
                var field1:EntryList? = null
                var field2:BytePair? = null
                var field3:FlagSetting? = null
                var field4:FlaggedBytes? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.createParcelable(source, header, EntryList.CREATOR) as EntryList?
                        '\u0002' -> field2 = ParcelHelper.createParcelable(source, header, BytePair.CREATOR) as BytePair?
                        '\u0003' -> field3 = ParcelHelper.createParcelable(source, header, FlagSetting.CREATOR) as FlagSetting?
                        '\u0004' -> field4 = ParcelHelper.createParcelable(source, header, FlaggedBytes.CREATOR) as FlaggedBytes?
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                // Argument order matches ids 1 to 4: entry list, byte pair, flag setting, flagged
                // bytes.
                CompositeRecord(field1, field2, field3, field4)
            }
            11 -> {
                var field1:StringValue? = null
                var field2:TimedBytesList? = null
                var field3:FlagOption? = null
                var field4:FifthPart? = null
                var field5:SixthPart? = null
                var field6:SeventhPart? = null
                var field7:FlagValue? = null
                var field8:NinthPart? = null
                var field9:TenthPart? = null
                var field10:EleventhPart? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createParcelable(source, header, StringValue.CREATOR) as StringValue?
                        '\u0003' -> field2 = ParcelHelper.createParcelable(source, header, TimedBytesList.CREATOR) as TimedBytesList?
                        '\u0004' -> field3 = ParcelHelper.createParcelable(source, header, FlagOption.CREATOR) as FlagOption?
                        '\u0005' -> field4 = ParcelHelper.createParcelable(source, header, FifthPart.CREATOR) as FifthPart?
                        '\u0006' -> field5 = ParcelHelper.createParcelable(source, header, SixthPart.CREATOR) as SixthPart?
                        '\u0007' -> field6 = ParcelHelper.createParcelable(source, header, SeventhPart.CREATOR) as SeventhPart?
                        '\b' -> field7 = ParcelHelper.createParcelable(source, header, FlagValue.CREATOR) as FlagValue?
                        '\t' -> field8 = ParcelHelper.createParcelable(source, header, NinthPart.CREATOR) as NinthPart?
                        '\n' -> field9 = ParcelHelper.createParcelable(source, header, TenthPart.CREATOR) as TenthPart?
                        '\u000b' -> field10 = ParcelHelper.createParcelable(source, header, EleventhPart.CREATOR) as EleventhPart?
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                // Every part is optional, so any subset of the ten ids, or none, yields an object
                // with the rest null.
                OptionalParts(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10)
            }
            12 -> {
                // Same one-flag layout as kinds 5 and 24, but it builds a FlagSetting, the type
                // kind 10 expects at its id 3.
                var field1 = false
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.readBoolean(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                FlagSetting(field1)
            }
            13 -> {
                // Ids 1 and 2 give the first and second arrays; this is the BytePair type that
                // kind 10 reads at id 2.
                var field1:ByteArray? = null
                var field2:ByteArray? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.createByteArray(header, source)
                        '\u0002' -> field2 = ParcelHelper.createByteArray(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                BytePair(field1, field2)
            }
            14 -> {
                // The boolean sits at id 1 and the bytes at id 2, but the local names are the
                // other way round.
                var field1:ByteArray? = null
                var field2 = false
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field2 = ParcelHelper.readBoolean(header, source)
                        '\u0002' -> field1 = ParcelHelper.createByteArray(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                // The constructor takes the boolean first: a parcel with id 1 set to true and id 2
                // holding the bytes becomes FlaggedBytes(true, bytes).
                FlaggedBytes(field2, field1)
            }
            15 -> {
                // Five byte arrays at ids 2 to 6; id 1 has no reader here and is skipped.
                var field1:ByteArray? = null
                var field2:ByteArray? = null
                var field3:ByteArray? = null
                var field4:ByteArray? = null
                var field5:ByteArray? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createByteArray(header, source)
                        '\u0003' -> field2 = ParcelHelper.createByteArray(header, source)
                        '\u0004' -> field3 = ParcelHelper.createByteArray(header, source)
                        '\u0005' -> field4 = ParcelHelper.createByteArray(header, source)
                        '\u0006' -> field5 = ParcelHelper.createByteArray(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                ByteArrayRecord(field1, field2, field3, field4, field5)
            }
            16 -> {
                var field1:ByteArray? = null
                var field2:ByteArray? = null
                var field3:ByteArray? = null
                // Id 5 is read as a whole string array in one call, not as repeated string fields.
                var field4:Array<String>? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createByteArray(header, source)
                        '\u0003' -> field2 = ParcelHelper.createByteArray(header, source)
                        '\u0004' -> field3 = ParcelHelper.createByteArray(header, source)
                        '\u0005' -> field4 = ParcelHelper.createStringArray(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                ByteArraysWithStrings(field1, field2, field3, field4)
            }
            17 -> {
                // Both ints default to 0, so a missing id reads the same as an explicit zero.
                var field1 = 0
                var field2:String? = null
                var field3 = 0
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.readInt(header, source)
                        '\u0003' -> field2 = ParcelHelper.createString(header, source)
                        '\u0004' -> field3 = ParcelHelper.readInt(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                CodedMessage(field1, field2, field3)
            }
            18 -> {
                var field1:String? = null
                // Nullable, so three states survive the trip: absent or zero-sized gives null,
                // otherwise true or false.
                var field2:Boolean? = null
                var field3:String? = null
                var field4:String? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createString(header, source)
                        '\u0003' -> {
                            // A zero-sized field stands for a null Boolean
                            val valueSize = ParcelHelper.readSize(header, source)
                            // A zero-sized field has no payload; nothing further is read for this
                            // field.
                            if (valueSize == 0) {
                                field2 = null
                            } else {
                                // Otherwise the declared size must be 4 before the int is read.
                                ParcelHelper.checkSize(source, valueSize, 4)
                                // Any nonzero int counts as true, for example 2 or -1, and only 0
                                // gives false.
                                field2 = source.readInt() != 0
                            }
                        }
                        '\u0004' -> field3 = ParcelHelper.createString(header, source)
                        '\u0005' -> field4 = ParcelHelper.createString(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                FlaggedStrings(field1, field2, field3, field4)
            }
            19 -> {
                // The Uri at id 3 is read through the platform Uri.CREATOR, while id 2 uses
                // UriRecordSource's own creator.
                var field1:UriRecordSource? = null
                var field2:Uri? = null
                var field3:ByteArray? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createParcelable(source, header, UriRecordSource.CREATOR) as UriRecordSource?
                        '\u0003' -> field2 = ParcelHelper.createParcelable(source, header, Uri.CREATOR) as Uri?
                        '\u0004' -> field3 = ParcelHelper.createByteArray(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                UriRecord(field1, field2, field3)
            }
            20 -> {
                // Same layout as kind 19 with a different source type at id 2, building a
                // UriPayload instead.
                var field1:UriPayloadSource? = null
                var field2:Uri? = null
                var field3:ByteArray? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createParcelable(source, header, UriPayloadSource.CREATOR) as UriPayloadSource?
                        '\u0003' -> field2 = ParcelHelper.createParcelable(source, header, Uri.CREATOR) as Uri?
                        '\u0004' -> field3 = ParcelHelper.createByteArray(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                UriPayload(field1, field2, field3)
            }
            21 -> {
                // Kind 21 has no object header: one raw int is looked up by NumericCode.fromCode.
                val code = source.readInt()
                try {
                    NumericCode.fromCode(code)
                } catch (e: NumericCodeException) {
                    throw RuntimeException(e)
                }
            }
            22 -> {
                // Id 1 is a long defaulting to 0 when absent; ids 2 to 4 are byte arrays.
                var field1 = 0L
                var field2:ByteArray? = null
                var field3:ByteArray? = null
                var field4:ByteArray? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.readLong(header, source)
                        '\u0002' -> field2 = ParcelHelper.createByteArray(header, source)
                        '\u0003' -> field3 = ParcelHelper.createByteArray(header, source)
                        '\u0004' -> field4 = ParcelHelper.createByteArray(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                TimedBytes(field1, field2, field3, field4)
            }
            23 -> {
                // A list of TimedBytes, each read with the kind 22 layout through
                // TimedBytes.CREATOR; this is the list type kind 11 reads at id 3.
                var field1:ArrayList<TimedBytes>? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.createTypedList(source, header, TimedBytes.CREATOR)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                TimedBytesList(field1)
            }
            24 -> {
                // One-flag layout again, building the FlagValue that kind 11 reads at id 8.
                var field1 = false
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0001' -> field1 = ParcelHelper.readBoolean(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                FlagValue(field1)
            }
            25 -> {
                // Raw int looked up by NumericKind.fromCode, like kind 21.
                val code = source.readInt()
                try {
                    NumericKind.fromCode(code)
                } catch (e: NumericKindException) {
                    // Unlike the other factory branches, this wraps the failure in
                    // IllegalArgumentException, which is still a RuntimeException for callers.
                    throw IllegalArgumentException(e)
                }
            }
            26 -> {
                // Only id 2 is read; this builds the StringValue that kind 11 reads at id 2.
                var field1:String? = null
                val end = ParcelHelper.validateObjectHeader(source)
                while(source.dataPosition() < end){
                    val header = source.readInt()
                    when(header.toChar()){
                        '\u0002' -> field1 = ParcelHelper.createString(header, source)
                        else -> ParcelHelper.skipUnknownField(header, source)
                    }
                }
                ParcelHelper.ensureAtEnd(end, source)
                StringValue(field1)
            }
            27 -> {
                // Kind 27 hands the parcel to MapLibre's LatLng parcel constructor, which consumes
                // the coordinates itself.
                val latLng = LatLng(source)
                latLng
            }
            28 -> {
                // Four doubles, read in a fixed order and passed in that same order to the
                // constructor; the writer must use the same order.
                val bound1 = source.readDouble()
                val bound2 = source.readDouble()
                val bound3 = source.readDouble()
                val bound4 = source.readDouble()
                LatLngBounds(bound1, bound2, bound3, bound4)
            }
            else -> {
                // Four LatLng values are read back to back with the kind 27 layout, in the order
                // northwest, northeast, southwest, southeast, and passed to LatLngQuad in that
                // order.
                val latLngQuadNorthWest = LatLng(source)
                val latLngQuadNorthEast = LatLng(source)
                val latLngQuadSouthWest = LatLng(source)
                val latLngQuadSouthEast = LatLng(source)
                LatLngQuad(latLngQuadNorthWest, latLngQuadNorthEast, latLngQuadSouthWest, latLngQuadSouthEast)
            }
        }
    }

    /**
     * Must return an array whose element type matches what createFromParcel yields for the same
     * kind, including the fallback to LatLngQuad for unknown kinds.
     */
    override fun newArray(size:Int):Array<Any?>{
        // Each branch builds a typed array of nulls, and the whole result is cast to Array<Any?>.
        // On the JVM the cast succeeds because arrays are covariant, but storing an element of
        // another type later throws ArrayStoreException.
        return when(kind){
            // The table follows createFromParcel kind by kind: 0 to 26 are this package's types,
            // 27 to 28 are MapLibre's, and every other kind is the LatLngQuad fallback.
            0 -> arrayOfNulls<TextOption>(size)
            1 -> arrayOfNulls<IdentifiedEntity>(size)
            2 -> arrayOfNulls<TextRequirement>(size)
            3 -> arrayOfNulls<TextMode>(size)
            4 -> arrayOfNulls<StringPair>(size)
            5 -> arrayOfNulls<FlagOption>(size)
            6 -> arrayOfNulls<TextKind>(size)
            7 -> arrayOfNulls<EntryList>(size)
            8 -> arrayOfNulls<TextType>(size)
            9 -> arrayOfNulls<ShortPairEntry>(size)
            10 -> arrayOfNulls<CompositeRecord>(size)
            11 -> arrayOfNulls<OptionalParts>(size)
            12 -> arrayOfNulls<FlagSetting>(size)
            13 -> arrayOfNulls<BytePair>(size)
            14 -> arrayOfNulls<FlaggedBytes>(size)
            15 -> arrayOfNulls<ByteArrayRecord>(size)
            16 -> arrayOfNulls<ByteArraysWithStrings>(size)
            17 -> arrayOfNulls<CodedMessage>(size)
            18 -> arrayOfNulls<FlaggedStrings>(size)
            19 -> arrayOfNulls<UriRecord>(size)
            20 -> arrayOfNulls<UriPayload>(size)
            21 -> arrayOfNulls<NumericCode>(size)
            22 -> arrayOfNulls<TimedBytes>(size)
            23 -> arrayOfNulls<TimedBytesList>(size)
            24 -> arrayOfNulls<FlagValue>(size)
            25 -> arrayOfNulls<NumericKind>(size)
            26 -> arrayOfNulls<StringValue>(size)
            // LatLng array for kind 27, which pairs with the branch that reads a single LatLng
            // from the parcel.
            27 -> arrayOfNulls<LatLng>(size)
            // LatLngBounds array for kind 28; the fallback below pairs with the LatLngQuad branch.
            28 -> arrayOfNulls<LatLngBounds>(size)
            else -> arrayOfNulls<LatLngQuad>(size)
        } as Array<Any?>
    }
}
