/*
 * Models the server's JSON envelope: a success flag, three optional text fields and a payload
 * whose type the caller chooses, plus the kotlinx.serialization serializer that reads and writes
 * it. Companion.serializer takes the payload's serializer and builds a $serializer. Its
 * deserialize reads the fields in any order, records the ones that arrived in a bit mask, and
 * passes that mask to the constructor, which fills each missing field with false or null.
 * serialize writes a field only when the format wants defaults or the value differs from its
 * default. equals, hashCode and toString all cover the same five fields.
 */
package com.teldelio.accountbook.http;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * 自定义的网络响应数据模型
 *
 * @param <T> data数据模型的类型
 */
@Serializable
public final class ApiResponse<T> {
    /**
     * Entry point for serializers. Callers must pass a serializer for T because the payload type
     * is not fixed here.
     */
    public static final Companion Companion = new Companion();

    // 判断操作结果
    public final boolean success;

    // 参考数据打印描述，一般用字符串描述信息
    public final String msg;

    // 调试用的描述信息
    public final String msgForDebug;

    // 错误码描述，一般用于判断错误信息对应的错误类型
    public final String errorCode;

    // 实际数据，其结构以及模型由外部定义
    public final T data;

    // 类初始化时构建一次描述符，结果不保留
    static {
        PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("com.teldelio.accountbook.http.ApiResponse", null, 5);
        descriptor.addElement("success", true);
        descriptor.addElement("msg", true);
        descriptor.addElement("msgForDebug", true);
        descriptor.addElement("errorCode", true);
        descriptor.addElement("data", true);
    }

    // seen 的每一位标记反序列化时是否读到对应字段，未读到的字段取默认值
    public ApiResponse(int seen, boolean success, String msg, String msgForDebug, String errorCode, T data) {
        // Worked example: seen = 5 (binary 00101) keeps success and msgForDebug from the arguments
        // and sets msg, errorCode and data to null, whatever values were passed for them.
        this.success = (seen & 1) == 0 ? false : success;
        if ((seen & 2) == 0) {
            this.msg = null;
        } else {
            this.msg = msg;
        }
        if ((seen & 4) == 0) {
            this.msgForDebug = null;
        } else {
            this.msgForDebug = msgForDebug;
        }
        if ((seen & 8) == 0) {
            this.errorCode = null;
        } else {
            this.errorCode = errorCode;
        }
        // The return only skips the assignment below. It does not change the result.
        if ((seen & 0x10) == 0) {
            this.data = null;
            return;
        }
        this.data = data;
    }

    public final T getData() {
        return this.data;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }


    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public final boolean equals(Object other) {
        // Fields are compared in declaration order, and Intrinsics.areEqual treats two nulls as
        // equal. The type argument is never compared, so responses with different T but equal
        // field values are equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof ApiResponse)) {
            return false;
        } else {
            ApiResponse response = (ApiResponse) other;
            if (this.success != response.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.msg, response.msg)) {
                return false;
            } else if (!Intrinsics.areEqual(this.msgForDebug, response.msgForDebug)) {
                return false;
            } else if (!Intrinsics.areEqual(this.errorCode, response.errorCode)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.data, response.data);
            }
        }
    }

    @Override
    public final int hashCode() {
        // The fields are folded in declaration order by the multiply-by-31 pattern, and a null
        // field counts as 0, which keeps the result consistent with equals. Example: success=false
        // with all other fields null gives 1237 * 31^4 = 1142395477. Larger values wrap around on
        // int overflow.
        int successHash = Boolean.hashCode(this.success);
        int result = successHash * 31;
        String text = this.msg;
        int dataHash = 0;
        int msgHash;
        if (text == null) {
            msgHash = 0;
        } else {
            msgHash = text.hashCode();
        }

        result = (result + msgHash) * 31;
        text = this.msgForDebug;
        int msgForDebugHash;
        if (text == null) {
            msgForDebugHash = 0;
        } else {
            msgForDebugHash = text.hashCode();
        }

        result = (result + msgForDebugHash) * 31;
        text = this.errorCode;
        int errorCodeHash;
        if (text == null) {
            errorCodeHash = 0;
        } else {
            errorCodeHash = text.hashCode();
        }

        result = (result + errorCodeHash) * 31;
        Object dataValue = this.data;
        if (dataValue != null) {
            dataHash = dataValue.hashCode();
        }

        return result + dataHash;
    }


    @Override
    public final String toString() {
        boolean success = this.success;
        String msg = this.msg;
        String msgForDebug = this.msgForDebug;
        String errorCode = this.errorCode;
        Object data = this.data;
        return "ApiResponse(success=" + success + ", msg=" + msg + ", msgForDebug=" + msgForDebug + ", errorCode=" + errorCode + ", data=" + data + ")";
    }


    /**
     * One serializer per payload type. Indices 0 to 4 in its descriptor fix the field order that
     * serialize, deserialize and childSerializers all share.
     */
    public static final class $serializer<T> implements GeneratedSerializer {
        private final KSerializer typeSerializer;
        private final SerialDescriptor descriptor;

        public $serializer(KSerializer typeSerializer) {
            Intrinsics.checkNotNullParameter(typeSerializer, "typeSerial0");
            // Because this serializer is passed in, the descriptor takes its element types from
            // childSerializers. Marking every element optional lets encoded input leave out any
            // field.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.teldelio.accountbook.http.ApiResponse", this, 5);
            generatedDescriptor.addElement("success", true);
            generatedDescriptor.addElement("msg", true);
            generatedDescriptor.addElement("msgForDebug", true);
            generatedDescriptor.addElement("errorCode", true);
            generatedDescriptor.addElement("data", true);
            this.descriptor = generatedDescriptor;
            this.typeSerializer = typeSerializer;
        }

        /**
         * With a format that skips defaults, success=false and all-null fields encode as an empty
         * structure.
         */
        public final void serialize(final Encoder encoder, final ApiResponse<T> value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            final SerialDescriptor descriptor = this.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            KSerializer dataSerializer = this.typeSerializer;
            final Companion companion = ApiResponse.Companion;
            // Each field is written only when the format asks for defaults or the value differs
            // from its default, which is false for success and null for the rest.
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.success) {
                output.encodeBooleanElement(descriptor, 0, value.success);
            }

            if (output.shouldEncodeElementDefault(descriptor, 1) || value.msg != null) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.msg);
            }

            if (output.shouldEncodeElementDefault(descriptor, 2) || value.msgForDebug != null) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.msgForDebug);
            }

            if (output.shouldEncodeElementDefault(descriptor, 3) || value.errorCode != null) {
                output.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, value.errorCode);
            }

            if (output.shouldEncodeElementDefault(descriptor, 4) || value.data != null) {
                // The payload goes through the serializer given at construction, so nested data
                // follows whatever rules that serializer has.
                output.encodeNullableSerializableElement(descriptor, 4, dataSerializer, value.data);
            }

            output.endStructure(descriptor);
        }

        /**
         * Bridge for the untyped interface method. A value that is not an ApiResponse throws
         * ClassCastException here.
         */
        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ApiResponse) value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public final ApiResponse<T> deserialize(final Decoder decoder) {
            // Example: for input {"success":true,"data":"x"} with a String payload serializer,
            // index 0 sets bit 1 and index 4 sets bit 16. The result is seen = 17, success true,
            // data "x" and the three text fields null.
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            final SerialDescriptor descriptor = this.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seen = 0;
            int readMore = 1;
            boolean success = false;
            String msg = null;
            String msgForDebug = null;
            String errorCode = null;
            T data = null;

            // decodeElementIndex returns -1 when the structure has no more fields. Until then,
            // each returned index picks exactly one field to read.
            while (readMore != 0) {
                final int index = input.decodeElementIndex(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index != 3) {
                                    if (index != 4) {
                                        // Any index outside 0 to 4 stops decoding with
                                        // UnknownFieldException instead of silently ignoring the
                                        // field.
                                        throw new UnknownFieldException(index);
                                    }

                                    // The unchecked cast relies on typeSerializer producing a T. A
                                    // mismatched serializer would fail later, at the caller's use
                                    // of data.
                                    data = (T) input.decodeNullableSerializableElement(descriptor, 4, this.typeSerializer, data);
                                    seen = seen | 16;
                                } else {
                                    errorCode = (String) input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, errorCode);
                                    seen = seen | 8;
                                }
                            } else {
                                msgForDebug = (String) input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, msgForDebug);
                                seen = seen | 4;
                            }
                        } else {
                            msg = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, msg);
                            seen = seen | 2;
                        }
                    } else {
                        success = input.decodeBooleanElement(descriptor, 0);
                        seen = seen | 1;
                    }
                } else {
                    readMore = 0;
                }
            }

            // endStructure must follow the loop so the decoder can close the object before the
            // result is built.
            input.endStructure(descriptor);
            // Defaults are decided from the mask by the constructor, not by the local initial
            // values.
            return new ApiResponse<>(seen, success, msg, msgForDebug, errorCode, data);
        }

        private final KSerializer getTypeSerializer() {
            return this.typeSerializer;
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return this.descriptor;
        }

        @Override
        public final KSerializer[] childSerializers() {
            // One serializer per element in index order. Every element except success is wrapped
            // as nullable, matching the null defaults.
            KSerializer msgSerializer = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
            KSerializer msgForDebugSerializer = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
            KSerializer errorCodeSerializer = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
            KSerializer dataSerializer = BuiltinSerializersKt.getNullable(this.typeSerializer);
            return new KSerializer[]{BooleanSerializer.INSTANCE, msgSerializer, msgForDebugSerializer, errorCodeSerializer, dataSerializer};
        }

        @Override
        public final KSerializer[] typeParametersSerializers() {
            // The single entry is the serializer for the one type parameter T.
            return new KSerializer[]{this.typeSerializer};
        }
    }

    public static final class Companion {
        /**
         * Each call builds a new $serializer with its own descriptor for the given payload
         * serializer.
         */
        public final <T> KSerializer serializer(KSerializer typeSerializer) {
            Intrinsics.checkNotNullParameter(typeSerializer, "typeSerial0");
            return new $serializer<T>(typeSerializer);
        }
    }
}
