package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's local broadcast manager, under its shrunk name: intents go
 * only to receivers registered here, delivered on the main looper.
 */
public final class e {
	private static e instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BroadcastReceiver> receivers = new ArrayList<>();
	private final List<IntentFilter> filters = new ArrayList<>();

	private e(Context context) {
		this.context = context;
	}

	public static synchronized e a(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new e(app);
		}
		return instance;
	}

	public synchronized void a(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		filters.add(filter);
	}

	public synchronized void a(BroadcastReceiver receiver) {
		for (int i = receivers.size() - 1; i >= 0; i--) {
			if (receivers.get(i) == receiver) {
				receivers.remove(i);
				filters.remove(i);
			}
		}
	}

	public synchronized void a(Intent intent) {
		for (int i = 0; i < receivers.size(); i++) {
			if (filters.get(i).match(context.getContentResolver(), intent, false, "e") >= 0) {
				BroadcastReceiver receiver = receivers.get(i);
				handler.post(() -> receiver.onReceive(context, intent));
			}
		}
	}
}
