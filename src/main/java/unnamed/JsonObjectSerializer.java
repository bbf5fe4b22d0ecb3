/*
 * Serializes a JSON object as a map from string keys to JSON elements, handing both directions to
 * a map serializer built from the string and element serializers, and wraps the decoded map in a
 * JsonObject.
 */
package unnamed;

import java.util.Map;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonObject;

public final class JsonObjectSerializer implements KSerializer<JsonObject> {
	public static final JsonObjectSerializer INSTANCE = new JsonObjectSerializer();

	@Override
	public JsonObject deserialize(Decoder decoder) {
		// The return value is not used.
		JsonEncoderUtil.asJsonDecoder(decoder);

		// Built anew on each call; reading and writing use the same key and value serializers, so
		// their formats match.
		KSerializer serializer = SerializerFactory.mapSerializer(StringSerializer.INSTANCE, JsonElementSerializer.INSTANCE);

		Map map = (Map) serializer.deserialize(decoder);

		return new JsonObject(map);
	}

	@Override
	public void serialize(Encoder encoder, JsonObject value) {
		JsonEncoderUtil.asJsonEncoder(encoder);

		KSerializer serializer = SerializerFactory.mapSerializer(StringSerializer.INSTANCE, JsonElementSerializer.INSTANCE);

		serializer.serialize(encoder, value);
	}

	@Override
	public SerialDescriptor getDescriptor() {
		return descriptor;
	}

	public final static SerialDescriptorHolder descriptor = SerialDescriptorHolder.DESCRIPTOR;
}
