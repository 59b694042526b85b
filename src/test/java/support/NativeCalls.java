package support;

import java.util.ArrayList;
import java.util.List;

/** What the stand-in native engine was told, in order, as "method(arg, arg)". */
public class NativeCalls {
	private static final List<String> calls = new ArrayList<>();

	public static synchronized void record(String method, Object... args) {
		StringBuilder b = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			b.append(i == 0 ? "" : ", ").append(args[i]);
		}
		calls.add(b.append(')').toString());
	}

	public static synchronized List<String> all() {
		return new ArrayList<>(calls);
	}

	/** The recorded calls of one method, e.g. "nativeAddAssetFile". */
	public static synchronized List<String> of(String method) {
		List<String> out = new ArrayList<>();
		for (String c : calls) {
			if (c.startsWith(method + "(")) {
				out.add(c);
			}
		}
		return out;
	}

	public static synchronized void clear() {
		calls.clear();
	}
}
