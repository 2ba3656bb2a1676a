/*
 * Builds one send intent with a subject and text and opens a chooser over it.
 */
package net.ixsafen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class ShareFunction {

	// Offers the text, and the picture at picPath when one is given, to any app that can send it.
	public static void share(Context context, String subject, String content, String picPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		if (TextUtils.isEmpty(picPath)) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
		}
		// The chooser, titled with the subject, lets the user pick the app each time.
		context.startActivity(Intent.createChooser(intent, subject));
	}
}
