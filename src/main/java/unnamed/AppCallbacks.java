/*
 * Implements several app callbacks: it logs OAID results and stores a successful OAID in the
 * Flutter channel model, logs Baseline Profile installer result codes and optional-module check
 * failures, and sets up a cleaner registry served by a daemon thread. It also holds a static,
 * incremental UTF-8 validator whose int result doubles as a resume state, so one byte sequence can
 * be checked across several chunks. The class has no instance fields, so the five static instances
 * behave the same.
 */
package unnamed;

import android.util.Log;

import com.teldelio.accountbook.flutter.FlutterMethodChannelModel;

import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/**
 * 各模块共用的回调：OAID 获取结果、Baseline Profile 安装结果与可选模块检查。
 */
public class AppCallbacks
		implements OaidCallback, ProfileCallback, InstallCallback, ResultCallback, Logger {

	/**
	 * 校验 UTF-8 字节序列，state 为上次未完成的状态；返回 0 表示完整有效，-1 表示无效，其余为未完成状态。
	 */
	public static int partialIsValidUtf8(byte[] bytes, int state, int index, int limit) {
		// A nonzero state resumes a sequence cut off at the end of the previous chunk; its lead
		// byte sits in the low 8 bits, and once the sequence is finished, scanning continues at
		// the following byte.
		if (state != 0) {
			if (index >= limit) {
				// With no new bytes the pending state is returned unchanged, so an empty chunk
				// never turns an incomplete sequence into an error.
				return state;
			}

			byte byte1 = (byte) state;
			int next;

			// Leads below -32 (0xE0) start two-byte sequences; those below -62 (0xC2) are
			// continuation bytes or the overlong leads 0xC0 and 0xC1, which also rejects a stray
			// byte saved by the lead-at-end return further down.
			if (byte1 < -32) {
				if (byte1 < -62) {
					return -1;
				}

				next = index + 1;
				// Continuation bytes are 0x80..0xBF, which is -128..-65 as signed bytes, so any
				// value above -65 is invalid.
				if (bytes[index] > -65) {
					return -1;
				}
			} else if (byte1 < -16) {
				// Zero means the state held only the lead, so the second byte is read from this
				// chunk; if the chunk ends right after it, both bytes are packed into a new state.
				byte byte2 = (byte) ~(state >> 8);
				if (byte2 == 0) {
					int afterSecond = index + 1;
					byte2 = bytes[index];
					if (afterSecond >= limit) {
						return Utf8Support.incompleteState(byte1, byte2);
					}
					index = afterSecond;
				}

				// After an 0xE0 lead the second byte must be at least 0xA0 (-96) to rule out
				// overlong forms, and after 0xED it must be below 0xA0 to rule out UTF-16
				// surrogates.
				if (byte2 > -65 || byte1 == -32 && byte2 < -96 || byte1 == -19 && byte2 >= -96) {
					return -1;
				}

				next = index + 1;
				if (bytes[index] > -65) {
					return -1;
				}
			} else {
				int byte2 = (byte) ~(state >> 8);
				int byte3;
				if (byte2 == 0) {
					int afterSecond = index + 1;
					byte2 = bytes[index];
					if (afterSecond >= limit) {
						return Utf8Support.incompleteState(byte1, byte2);
					}
					index = afterSecond;
					byte3 = 0;
				} else {
					byte3 = state >> 16;
				}

				if (byte3 == 0) {
					int afterThird = index + 1;
					byte third = bytes[index];
					if (afterThird >= limit) {
						// Touches the shared processor instance; the value itself is not used
						AppCallbacks processor = Utf8Support.processor;
						// The chunk ended after three bytes of a four-byte sequence: the lead must
						// be at most 0xF4 and both later bytes must be continuations; they are
						// XOR-packed with the second byte shifted 8 and the third shifted 16.
						if (byte1 <= -12 && byte2 <= -65 && third <= -65) {
							return byte2 << 8 ^ byte1 ^ third << 16;
						}

						return -1;
					}
					index = afterThird;
					byte3 = third;
				}

				if (byte2 > -65) {
					return -1;
				}

				// Adding 112 maps 0x90 to 0, and adding the lead shifted left 28 leaves the top
				// bits nonzero for overlong or too-large sequences: lead 0xF0 with 0x80 gives -16,
				// shifted -1; lead 0xF4 with 0x90 gives 0x40000000, shifted 1; both are rejected.
				byte2 += 112;
				if (byte2 + (byte1 << 28) >> 30 != 0 || byte3 > -65) {
					return -1;
				}

				next = index + 1;
				if (bytes[index] > -65) {
					return -1;
				}
			}

			index = next;
		}

		// ASCII bytes are non-negative and need no checks, so they are skipped in a tight loop
		// first.
		while (index < limit && bytes[index] >= 0) {
			index++;
		}

		if (index < limit) {
			while (index < limit) {
				int next = index + 1;
				byte lead = bytes[index];
				if (lead < 0) {
					if (lead < -32) {
						if (next >= limit) {
							// A two-byte lead that is the last byte becomes the state itself; its
							// range check waits for the resume path above.
							return lead;
						}

						if (lead < -62) {
							return -1;
						}

						index += 2;
						if (bytes[next] > -65) {
							return -1;
						}
					} else if (lead < -16) {
						// With fewer than three bytes left, Utf8Support packs the partial sequence
						// into the resume state.
						if (next >= limit - 1) {
							return Utf8Support.incompleteStateAt(next, bytes, limit);
						}

						int thirdIndex = index + 2;
						byte second = bytes[next];
						if (second > -65 || lead == -32 && second < -96 || lead == -19 && second >= -96) {
							return -1;
						}

						index += 3;
						if (bytes[thirdIndex] > -65) {
							return -1;
						}
					} else {
						// Same for a four-byte lead with fewer than four bytes left.
						if (next >= limit - 2) {
							return Utf8Support.incompleteStateAt(next, bytes, limit);
						}

						int thirdIndex = index + 2;
						int second = bytes[next];
						if (second > -65) {
							return -1;
						}

						second += 112;
						if (second + (lead << 28) >> 30 != 0) {
							return -1;
						}

						int fourthIndex = index + 3;
						if (bytes[thirdIndex] > -65) {
							return -1;
						}

						index += 4;
						if (bytes[fourthIndex] > -65) {
							return -1;
						}
					}
				} else {
					index = next;
				}
			}

			return 0;
		}

		return 0;
	}

	/**
	 * Starts from state 0 and needs result 0, so a sequence cut off at the end counts as invalid
	 * just like a malformed one.
	 */
	public static boolean isValidUtf8(int index, byte[] bytes, int limit) {
		return partialIsValidUtf8(bytes, 0, index, limit) == 0;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public void reportUnsupported(InstallCallback callback) {
		// The failure is passed to the callback's onOaidError instead of being thrown.
		Exception e = new UnsupportedException(
				"Unsupported");
		callback.onOaidError(e);
	}

	@Override
	public void onOaidSuccess(String result) {
		String msg = "getOAID success: ".concat(result);

		if (LogLevels.level <= Log.DEBUG) {
			Log.d("AppModel", msg, null);
		}

		// Stored whatever the log level, so the Flutter side gets the OAID even with debug logging
		// off.
		FlutterMethodChannelModel.INSTANCE.setOaid(result);
	}

	@Override
	public void onOaidError(Exception e) {
		String msg = "getOAID error: " + e.getMessage();

		// Errors are only logged at debug level; nothing is stored, so an OAID stored earlier
		// stays in place.
		if (LogLevels.level > Log.DEBUG) {
			return;
		}

		Log.d("AppModel", msg, null);
	}

	@Override
	public void onFeatureCheckFailed(Exception e) {
		Log.e("OptionalModuleUtils", "Failed to check feature availability", e);
	}

	@Override
	public void onProfileResult(int resultCode, Serializable detail) {
		String str = "";
		// Codes without a case, such as 9, leave the message empty but are still logged at debug
		// level.
		switch (resultCode) {
			case 1: {
				str = "RESULT_INSTALL_SUCCESS";
				break;
			}
			case 2: {
				str = "RESULT_ALREADY_INSTALLED";
				break;
			}
			case 3: {
				str = "RESULT_UNSUPPORTED_ART_VERSION";
				break;
			}
			case 4: {
				str = "RESULT_NOT_WRITABLE";
				break;
			}
			case 5: {
				str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
				break;
			}
			case 6: {
				str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
				break;
			}
			case 7: {
				str = "RESULT_IO_EXCEPTION";
				break;
			}
			case 8: {
				str = "RESULT_PARSE_EXCEPTION";
				break;
			}
			case 10: {
				str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
				break;
			}
			case 11: {
				str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
				break;
			}
		}
		String tag = "ProfileInstaller";

		// Only codes 6, 7 and 8 log at error level with detail as the throwable, so for them
		// detail must be a Throwable or null or the cast throws ClassCastException.
		if (
				(resultCode == 6) ||
						(resultCode == 7) ||
						(resultCode == 8)
		) {
			Log.e(tag, str, (Throwable) detail);

			return;
		}

		Log.d(tag, str);
	}

	@Override
	public void onCompressedProfile() {
		Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
	}

	@Override
	public Object createCleanerRegistry(CleanerParams params) {
		// Each call builds a new holder and starts its own daemon thread, which does not block the
		// VM from exiting.
		CleanerHolder holder = new CleanerHolder();

		Set set = holder.refs;
		ReferenceQueue referenceQueue = holder.queue;

		// The holder's set and queue are shared by the CleanerRef and the CleanerTask, tying all
		// three together.
		set.add(new CleanerRef(holder, referenceQueue, set));

		CleanerTask cleanerTask = new CleanerTask(referenceQueue, 28, set);

		Thread cleanerThread = new Thread(cleanerTask, "");

		cleanerThread.setDaemon(true);
		cleanerThread.start();

		return holder;
	}

	public float scaleFactor(float oldWidth, float newWidth) {
		// Gives 1.0 for any widths, so nothing is rescaled.
		return 1.0f;
	}

	/**
	 * The instances carry no state of their own; they differ only in which role a caller uses them
	 * for.
	 */
	public static final AppCallbacks OAID_CALLBACK = new AppCallbacks();

	public static final AppCallbacks PROFILE_CALLBACK = new AppCallbacks();

	public static final AppCallbacks INSTALL_CALLBACK = new AppCallbacks();

	public static final AppCallbacks RESULT_CALLBACK = new AppCallbacks();

	public static final AppCallbacks LOGGER = new AppCallbacks();
}
