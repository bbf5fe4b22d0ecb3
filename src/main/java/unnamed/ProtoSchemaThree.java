/*
 * Registers five schema entries, numbered 1 to 5 in default encoding mode, for ProtoMessageType
 * when the class is initialized, and rejects any value by throwing.
 */
package unnamed;

public final class ProtoSchemaThree implements ObjectBiConsumer {
	public static final ProtoSchemaThree INSTANCE = new ProtoSchemaThree();

	@Override
	public void reject(Object value, Object other) {
		// Throws the exception ErrorFactory builds from value; other is ignored.
		throw ErrorFactory.create(value);
	}

	static {
		// Runs once at class initialization, so touching INSTANCE is enough to register all five
		// entries in order.
		SchemaRegistry.register(
				SchemaRegistry.entry(ProtoMessageType.class,
						new SchemaEntry(1, EncodingMode.DEFAULT)));

		SchemaRegistry.register(
				SchemaRegistry.entry(ProtoMessageType.class,
						new SchemaEntry(2, EncodingMode.DEFAULT)));

		SchemaRegistry.register(
				SchemaRegistry.entry(ProtoMessageType.class,
						new SchemaEntry(3, EncodingMode.DEFAULT)));

		SchemaRegistry.register(
				SchemaRegistry.entry(ProtoMessageType.class,
						new SchemaEntry(4, EncodingMode.DEFAULT)));

		SchemaRegistry.register(
				SchemaRegistry.entry(ProtoMessageType.class,
						new SchemaEntry(5, EncodingMode.DEFAULT)));
	}
}
