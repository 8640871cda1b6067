/*
 * Turns download callbacks into a single status notification and, on success, opens the package
 * installer for the downloaded APK. Each listener method packs its event into a Message for the
 * Handler. The Handler updates the shared builder and posts under one fixed id, so progress,
 * completion and failure replace each other in place. The tap action and the direct launch share
 * the install Intent, built from the file that UpdateChecker reports.
 */
package com.nortevio.updateapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

class DownloadNotifier implements ApkDownloader.DownloadListener {

    private static final int MSG_DOWNLOAD_FAILED = 0;
    private static final int MSG_DOWNLOAD_COMPLETE = 1;
    private static final int MSG_DOWNLOAD_PROGRESS = 2;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Fixed id, so every notify call updates the same notification instead of adding a new one.
     */
    private int notificationId = 102;
    private Context context;

    public DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        // Settings shared by all three states; each handler branch changes only the title, text,
        // progress and, where needed, the icon.
        notificationBuilder.setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_sys_download);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * notifier must be created on a thread with a Looper. Updates then run there, whatever thread
     * reports the download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(MSG_DOWNLOAD_COMPLETE == msg.what){
                // On completion a tap opens the installer, the zero arguments remove the progress
                // bar, and auto-cancel drops the notification after the tap.
                notificationBuilder.setContentText(context.getString(R.string.click_for_install))
                        .setContentTitle(context.getString(R.string.download_complete))
                        .setTicker(context.getString(R.string.download_complete))
                        .setContentIntent(getInstallPendingIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setProgress(0,0,false)
                        .setAutoCancel(true);
                notificationManager.notify(notificationId, notificationBuilder.build());
                // Also opens the installer at once, without waiting for a tap.
                launchInstaller();
            }else if(msg.what == MSG_DOWNLOAD_FAILED){
                notificationBuilder.setContentText(context.getString(R.string.download_failed))
                    .setContentTitle(context.getString(R.string.download_failed))
                    .setTicker(context.getString(R.string.download_failed))
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setProgress(0,0,false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }else if(MSG_DOWNLOAD_PROGRESS == msg.what){
                notificationBuilder.setContentTitle(context.getString(R.string.downloading));
                notificationBuilder.setTicker(context.getString(R.string.downloading));
                // setProgress takes max before progress, so total goes first; with total 1024 and
                // current 512 the bar is half full.
                notificationBuilder.setProgress(msg.arg2, msg.arg1, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    };

    private void launchInstaller() {
        context.startActivity(createInstallIntent());
    }

    private PendingIntent getInstallPendingIntent(int flag) {
        Intent intent = createInstallIntent();
        // Request code 1 is fixed, so repeated calls with a matching intent refer to the same
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, flag);
        return contentIntent;
    }

    private Intent createInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Before Android N a file URI can be handed to the installer. From N on, a FileProvider
        // content URI with grant flags is used, and its authority must match the provider declared
        // for this package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(UpdateChecker.getInstance().getApkFile()), "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", UpdateChecker.getInstance().getApkFile());
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onProgress(long current, final long total) {
        Message message = handler.obtainMessage();
        message.what = MSG_DOWNLOAD_PROGRESS;
        // Both lengths are narrowed to int to fit the Message argument fields.
        message.arg1 = (int) current;
        message.arg2 = (int) total;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        Message message = handler.obtainMessage();
        message.what = MSG_DOWNLOAD_COMPLETE;
        handler.sendMessage(message);
    }

    @Override
    public void onFailure() {
        Message message = handler.obtainMessage();
        message.what = MSG_DOWNLOAD_FAILED;
        handler.sendMessage(message);
    }
}
