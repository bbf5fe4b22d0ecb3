/*
 * Defines a message class with ten private fields whose generic operations are chosen by an
 * integer code in dispatchMethod. A static block creates one default instance and registers it
 * with GeneratedMessageBase when the class is initialized.
 */
package unnamed;

public final class SettingsMessage extends GeneratedMessageBase
		implements MessageOrBuilder {
	private int bitField;
	private String name = "";
	private int typeCode;
	private int levelCode;
	private String label = "";
	private int mode;
	private boolean enabled;
	/**
	 * The only field not starting at its type's default, so every instance, the default one
	 * included, begins with it true.
	 */
	private boolean defaultFlag = true;
	private int limit;
	private int count;

	@Override
	public final Object dispatchMethod(int code, GeneratedMessageBase arg) {
		// Codes 1 to 6 each return a fixed kind of object; code 2 and any unknown code return
		// null.
		switch (code) {
			case 1: {

				return (byte) 1;
			}
			case 2: {

				return null;
			}
			case 3: {

				// The 15 entries mix empty strings with FieldKind markers and go to RawMessageInfo
				// along with the default instance.
				Object[] objects = new Object[15];
				objects[0] = "";
				objects[1] = "";
				objects[2] = "";
				objects[3] = FieldKind.INTEGER;
				objects[4] = "";
				objects[5] = "";
				objects[6] = FieldKind.BOOLEAN;
				objects[7] = "";
				objects[8] = FieldKind.COMMON;
				objects[9] = "";
				objects[10] = FieldKind.COMMON;
				objects[11] = "";
				objects[12] = FieldKind.COMMON;
				objects[13] = "";
				objects[14] = "";
				return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
			}
			case 4: {

				return new SettingsMessage();
			}
			case 5: {

				return new ProtoFactory(24, DEFAULT_INSTANCE);
			}
			case 6: {

				return DEFAULT_INSTANCE;
			}
		}

		return null;
	}

				static {
					// DEFAULT_INSTANCE is assigned here, ahead of its declaration, which Java
					// allows for a static final set in a static block.
					SettingsMessage settings = new SettingsMessage();

					DEFAULT_INSTANCE = settings;

					GeneratedMessageBase.registerDefaultInstance(SettingsMessage.class, settings);
				}

				private final static SettingsMessage DEFAULT_INSTANCE;
			}
