package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the support library's notification builder, under its shrunk name: it hands on to
 * android.app.Notification.Builder.
 */
public class az {
	private final Notification.Builder builder;

	public az(Context context) {
		builder = new Notification.Builder(context);
	}

	public az a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public az a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public az b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public Notification a() {
		return builder.build();
	}
}
