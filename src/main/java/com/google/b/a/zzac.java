/*
 * Protobuf-lite message with string field 1, a oneof of either a zzap message at field 2 or an
 * int32 at field 3, and a string-to-string map at field 4. Every reader checks the oneof case
 * before casting the shared value. The builder zza mutates a copied instance through the static
 * access methods. dynamicMethod serves the runtime for creation, merging, stream parsing and
 * freezing, and the frozen default instance zzf seeds builders and the parser.
 */
package com.google.b.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

public final class zzac extends
    GeneratedMessageLite<
        zzac, zzac.zza> implements
    zzad {
  private zzac() {
    zze = MapFieldLite.emptyMapField();
    // The empty string is the unset value: writeTo and getSerializedSize skip field 1 while it is
    // empty, so an empty string is never sent.
    zzd = "";
  }
  private static volatile Parser<zzac> zzg;
  private String zzd;

  /**
   * Holds the shared entry codec for the map field; each entry is encoded as a nested record with
   * a string key and a string value, both defaulting to empty.
   */
  static final class zzb {
    static final MapEntryLite<
        String, String> zza =
            MapEntryLite
            .<String, String>newDefaultInstance(
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.STRING,
                "");
  }
  private MapFieldLite<
      String, String> zze;

  /**
   * Only touched by the merge in dynamicMethod, where the other message's bits are ORed in.
   */
  private int zza;
  // oneof case: 2 holds a zzap message, 3 holds an int, 0 is unset
  private int zzb_3 = 0;
  private Object zzc_3;

  @Override
  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    if (!zzd.isEmpty()) {
      output.writeString(1, zzd);
    }
    // At most one of the two oneof branches is written, chosen by the case; with case 0 neither
    // is.
    if (zzb_3 == 2) {
      output.writeMessage(2, (zzap) zzc_3);
    }
    if (zzb_3 == 3) {
      output.writeInt32(
          3, (Integer) zzc_3);
    }
    // Map entries are written one by one, each as a separate field 4 record.
    for (Map.Entry<String, String> entry
         : zze.entrySet()) {
      zzb.zza.serializeTo(output, 4, entry.getKey(), entry.getValue());
    }
  }

  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    // Cached after the first computation; -1 marks the size as not yet computed.
    if (size != -1) return size;

    size = 0;
    if (!zzd.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(1, zzd);
    }
    if (zzb_3 == 2) {
      size += CodedOutputStream
        .computeMessageSize(2, (zzap) zzc_3);
    }
    if (zzb_3 == 3) {
      size += CodedOutputStream
        .computeInt32Size(
            3, (Integer) zzc_3);
    }
    for (Map.Entry<String, String> entry
         : zze.entrySet()) {
      size += zzb.zza.computeMessageSize(4, entry.getKey(), entry.getValue());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static zza zza() {
    return zzf.toBuilder();
  }

  static void access$7900(zzac message, String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    message.zzd = value;
  }

  /**
   * Setting a message replaces any int held in the oneof, since both share zzc_3; null is refused.
   */
  static void access$8000(zzac message, zzap value) {
    if (value == null) {
      throw new NullPointerException();
    }
    message.zzc_3 = value;
    message.zzb_3 = 2;
  }

  /**
   * The int is boxed into zzc_3 and any held message is dropped. Zero is stored as a set case 3,
   * unlike the string field, where empty means unset.
   */
  static void access$8100(zzac message, int value) {
    message.zzb_3 = 3;
    message.zzc_3 = value;
  }

  /**
   * Returns the live map for writing, first swapping a frozen or shared map for a mutable copy.
   */
  static Map<String, String> access$8200(zzac message) {
    if (!message.zze.isMutable()) {
      message.zze = message.zze.mutableCopy();
    }
    return message.zze;
  }

  public static final class zza extends
      GeneratedMessageLite.Builder<
        zzac, zza> implements
      zzad {
    private zza() {
      super(zzf);
    }

    public final zza zza(String value) {
      copyOnWrite();
      zzac.access$7900(instance, value);
      return this;
    }

    public final zza zza(zzap value) {
      copyOnWrite();
      zzac.access$8000(instance, value);
      return this;
    }

    public final zza zza(int value) {
      copyOnWrite();
      zzac.access$8100(instance, value);
      return this;
    }

    public final zza zza(
        Map<String, String> values) {
      copyOnWrite();
      // Keys already present get the new values.
      zzac.access$8200(instance).putAll(values);
      return this;
    }

  }

  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new zzac();
      }
      case IS_INITIALIZED: {
        return zzf;
      }
      case MAKE_IMMUTABLE: {
        // Only the map field needs freezing here.
        zze.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new zza();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        zzac other = (zzac) arg1;
        // Each side's emptiness is passed as its presence flag, so an empty string counts as
        // absent.
        zzd = visitor.visitString(!zzd.isEmpty(), zzd,
            !other.zzd.isEmpty(), other.zzd);
        zze = visitor.visitMap(zze, other.zze);
        // Dispatch is on the other message's case, while this message's case tells the visitor
        // whether a value is already present.
        switch (zzc.zza(other.zzb_3)) {
          case ADD_TARGET: {
            zzc_3 = visitor.visitOneofMessage(
                zzb_3 == 2, zzc_3, other.zzc_3);
            break;
          }
          case REMOVE_TARGET: {
            zzc_3 = visitor.visitOneofInt(
                zzb_3 == 3, zzc_3, other.zzc_3);
            break;
          }
          case TARGETCHANGE_NOT_SET: {
            visitor.visitOneofNotSet(zzb_3 != 0);
            break;
          }
          default:
            break;
        }
        // Only during a merge, a nonzero case from the other message replaces this one, so the
        // case number follows the value just taken from it.
        if (visitor == GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
          int otherTargetCase = other.zzb_3;
          if (otherTargetCase != 0) {
            this.zzb_3 = otherTargetCase;
          }
          zza |= other.zza;

        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                String s = input.readStringRequireUtf8();
                zzd = s;
                break;
              }
              // Tag 18 is field 2, length-delimited. If the oneof already holds a message, the new
              // one is merged into it instead of replacing it, so two field-2 records in one
              // stream yield one combined message.
              case 18: {
                zzap.zza subBuilder = null;
                if (zzb_3 == 2) {
                  subBuilder = ((zzap) zzc_3).toBuilder();
                }
                zzc_3 =
                    input.readMessage(zzap.zzb(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((zzap) zzc_3);
                  zzc_3 = subBuilder.buildPartial();
                }
                zzb_3 = 2;
                break;
              }
              // Tag 24 is field 3 with varint wire type; reading it discards any message held in
              // the oneof.
              case 24: {
                zzb_3 = 3;
                zzc_3 = input.readInt32();
                break;
              }
              // Tag 34 carries one map entry; a repeated key overwrites the earlier value.
              case 34: {
                if (!zze.isMutable()) {
                  zze = zze.mutableCopy();
                }
                zzb.zza.parseInto(zze, input, extensionRegistry);
                break;
              }
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // Also reached when a stream merge ends, since that case falls through here.
      case GET_DEFAULT_INSTANCE: {
        return zzf;
      }
      case GET_PARSER: {
        Parser<zzac> parser = zzg;
        if (parser == null) {
          synchronized (zzac.class) {
            parser = zzg;
            if (parser == null) {
              parser = new GeneratedMessageLite
                  .DefaultInstanceBasedParser<zzac>(
                  zzf);
              zzg = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final zzac zzf;
  static {
    zzf = new zzac();
    zzf.makeImmutable();
  }

  public static zzac zzb() {
    return zzf;
  }

  public enum zzc implements Internal.EnumLite {
    ADD_TARGET(2),
    REMOVE_TARGET(3),
    TARGETCHANGE_NOT_SET(0);
    private final int zzd;
    private zzc(int value) {
      this.zzd = value;
    }

    /**
     * Maps a stored case number to its constant and returns null for any other number.
     */
    public static zzc zza(int value) {
      switch (value) {
        case 2: return ADD_TARGET;
        case 3: return REMOVE_TARGET;
        case 0: return TARGETCHANGE_NOT_SET;
        default: return null;
      }
    }

    @Override
    public final int getNumber() {
      return this.zzd;
    }
  }
}
