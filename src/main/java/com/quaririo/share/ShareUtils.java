package com.quaririo.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class ShareUtils {

    /**
     * Returns a content uri for a file resource, as well as setting the appropriate uri permissions
     * for use with the given intent
     */
    public static Uri shareFile(Context context, Intent intent, String fileName) {
        // fileName is treated as a path, not resolved against any app directory.
        File filePath = new File(fileName);
        return shareFile(context, intent, filePath);
    }

    /**
     * Returns a content uri for a file resource, as well as setting the appropriate uri permissions
     * for use with the given intent
     */
    public static Uri shareFile(Context context, Intent intent, File filePath) {
        // The authority is the package name plus ".files". getUriForFile throws
        // IllegalArgumentException if the file lies outside the provider's configured paths.
        Uri fileUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".files", filePath);

        // Call only after the intent's action and type are set, because the grant targets the
        // activities that resolve for the intent as it is now.
        grantUriPermissions(context, intent, fileUri);
        return fileUri;
    }

    private static void grantUriPermissions(Context context, Intent intent, Uri fileUri) {
        // Set permissions for the receiving app
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // We need to grant permission to all of the receiving apps in order
        // to allow read access when using a content:// resource
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

}
