/*
 * Protobuf-lite message whose only field is a map from string keys to zzaw values, stored as field
 * 1. Readers get an unmodifiable view through zza(). Writers go through the builder zza, which
 * copies the instance on write and puts entries into the live map returned by access$7900. The
 * frozen default instance zzb_3 seeds builders and the parser, and dynamicMethod is where the
 * runtime creates, merges, parses and freezes instances.
 */
package com.google.b.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class zzag extends
    GeneratedMessageLite<
        zzag, zzag.zza> implements
    com.google.firebase.firestore.e.zzb {
  private zzag() {
    // Starts from the shared empty map field, which is not mutable, so every write first takes a
    // mutable copy.
    zza = MapFieldLite.emptyMapField();
  }
  private static volatile Parser<zzag> zzc;

  /**
   * Entry codec for the map: the key defaults to an empty string and the value to the zzaw default
   * instance, which is what a missing key or value in an entry record decodes to.
   */
  static final class zzb {
    static final MapEntryLite<
        String, zzaw> zza =
            MapEntryLite
            .<String, zzaw>newDefaultInstance(
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.MESSAGE,
                zzaw.zzm());
  }
  private MapFieldLite<
      String, zzaw> zza;

  public final Map<String, zzaw> zza() {
    // Read-only view, so writes must go through the builder.
    return Collections.unmodifiableMap(zza);
  }

  @Override
  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    // Each entry goes out as its own field 1 record, in the map's iteration order.
    for (Map.Entry<String, zzaw> entry
         : zza.entrySet()) {
      zzb.zza.serializeTo(output, 1, entry.getKey(), entry.getValue());
    }
  }

  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size has not been computed yet; once cached it is returned as is.
    if (size != -1) return size;

    size = 0;
    for (Map.Entry<String, zzaw> entry
         : zza.entrySet()) {
      size += zzb.zza.computeMessageSize(1, entry.getKey(), entry.getValue());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static zza zzb() {
    return zzb_3.toBuilder();
  }

  /**
   * Hands back the live map for writing, replacing a frozen or shared one with a mutable copy
   * first.
   */
  static Map<String, zzaw> access$7900(zzag message) {
    if (!message.zza.isMutable()) {
      message.zza = message.zza.mutableCopy();
    }
    return message.zza;
  }

  public static final class zza extends
      GeneratedMessageLite.Builder<
        zzag, zza> implements
      com.google.firebase.firestore.e.zzb {
    private zza() {
      super(zzb_3);
    }

    public final zza zza(
        String key,
        zzaw value) {
      // Null keys and values are rejected before copyOnWrite, so a failed call leaves the builder
      // unchanged.
      if (key == null) { throw new NullPointerException(); }
      if (value == null) { throw new NullPointerException(); }
      copyOnWrite();
      // An existing key is overwritten.
      zzag.access$7900(instance).put(key, value);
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
        return new zzag();
      }
      case IS_INITIALIZED: {
        return zzb_3;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the map, so later writes go through mutableCopy.
        zza.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new zza();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        zzag other = (zzag) arg1;
        zza = visitor.visitMap(zza, other.zza);
        GeneratedMessageLite.MergeFromVisitor
            mergeVisitor = GeneratedMessageLite.MergeFromVisitor
            .INSTANCE;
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
              // Tag 10 is (1 << 3) | 2, a length-delimited field 1 entry; each parsed pair is put
              // into the map, so a repeated key keeps its last value.
              case 10: {
                if (!zza.isMutable()) {
                  zza = zza.mutableCopy();
                }
                zzb.zza.parseInto(zza, input, extensionRegistry);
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
      // Also reached after a stream merge finishes, since that case has no return and falls
      // through.
      case GET_DEFAULT_INSTANCE: {
        return zzb_3;
      }
      case GET_PARSER: {
        Parser<zzag> parser = zzc;
        // Double-checked locking on the volatile field builds the parser once.
        if (parser == null) {
          synchronized (zzag.class) {
            parser = zzc;
            if (parser == null) {
              parser = new GeneratedMessageLite
                  .DefaultInstanceBasedParser<zzag>(
                  zzb_3);
              zzc = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final zzag zzb_3;
  static {
    // Created and frozen in the static initializer, so builders and the parser see an immutable
    // default.
    zzb_3 = new zzag();
    zzb_3.makeImmutable();
  }

  public static zzag zzc() {
    return zzb_3;
  }

  public static Parser<zzag> zzd() {
    return zzb_3.getParserForType();
  }
}
