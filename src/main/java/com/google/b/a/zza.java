/*
 * Protobuf-lite message holding one repeated field 1 of zzaw messages. Reads go through zza() for
 * the count and zza(int) for an element. Writes go through the builder zza_2, which copies the
 * instance on write and appends via access$7900. A frozen shared default instance seeds builders
 * and the parser, and dynamicMethod is the single dispatch point the protobuf runtime calls to
 * create, merge, parse and freeze instances.
 */
package com.google.b.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class zza extends
    GeneratedMessageLite<
        zza, zza.zza_2> implements
    com.google.firebase.firestore.e.zzb {
  private zza() {
    // Starts with the library's shared empty list, which is not modifiable, so every mutation path
    // first swaps in a mutable copy.
    zza_3 = emptyProtobufList();
  }
  private static volatile Parser<zza> zzc;
  private Internal.ProtobufList<zzaw> zza_3;

  public final int zza() {
    return zza_3.size();
  }

  public final zzaw zza(int index) {
    return zza_3.get(index);
  }

  @Override
  public final void writeTo(CodedOutputStream output) throws IOException {
    for (int i = 0; i < zza_3.size(); i++) {
      // Each element is written as its own length-delimited field 1 record; an empty list writes
      // nothing.
      output.writeMessage(1, zza_3.get(i));
    }
  }

  @Override
  public final int getSerializedSize() {
    // -1 means not yet computed; after the first call the cached size is returned unchanged, so it
    // only holds while the list no longer changes.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < zza_3.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(1, zza_3.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static zza_2 zzb() {
    return zzb.toBuilder();
  }

  /**
   * Rejects a null element, and copies a shared or frozen list before appending.
   */
  static void access$7900(zza message, zzaw value) {
    if (value == null) {
      throw new NullPointerException();
    }
    if (!message.zza_3.isModifiable()) {
      message.zza_3 = mutableCopy(message.zza_3);
    }
    message.zza_3.add(value);
  }

  public static final class zza_2 extends
      GeneratedMessageLite.Builder<
        zza, zza_2> implements
      com.google.firebase.firestore.e.zzb {
    private zza_2() {
      super(zzb);
    }

    public final zza_2 zza(zzaw value) {
      // Detaches the builder's instance from any message it shares before mutating it.
      copyOnWrite();
      zza.access$7900(instance, value);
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
        return new zza();
      }
      case IS_INITIALIZED: {
        return zzb;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list, which is why later mutations must copy it first.
        zza_3.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new zza_2();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        zza other = (zza) arg1;
        zza_3 = visitor.visitList(zza_3, other.zza_3);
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
              // Tag 10 is (1 << 3) | 2, field 1 with length-delimited wire type; each occurrence
              // appends one parsed element.
              case 10: {
                if (!zza_3.isModifiable()) {
                  zza_3 = mutableCopy(zza_3);
                }
                zza_3.add(
                    input.readMessage(zzaw.zzn(), extensionRegistry));
                break;
              }
              default: {
                // Unknown fields are skipped; skipField returns false on an end-group tag, which
                // ends the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse errors carry the partly filled message and are rethrown unchecked.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // Also reached by falling through from a finished stream merge, so that case returns the
      // default instance.
      case GET_DEFAULT_INSTANCE: {
        return zzb;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile field creates the parser once even with
        // concurrent callers.
        Parser<zza> parser = zzc;
        if (parser == null) {
          synchronized (zza.class) {
            parser = zzc;
            if (parser == null) {
              parser = new GeneratedMessageLite
                  .DefaultInstanceBasedParser<zza>(
                  zzb);
              zzc = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final zza zzb;
  static {
    // Built and frozen in the static initializer, before any builder or parser can reference it.
    zzb = new zza();
    zzb.makeImmutable();
  }

  public static zza zzc() {
    return zzb;
  }

  public static Parser<zza> zzd() {
    return zzb.getParserForType();
  }
}
