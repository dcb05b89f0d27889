/*
 * Reacts to download-complete broadcasts. When the finished download's id matches the id saved
 * under extra_download_id, it saves the file's path under downloadApk and opens the system package
 * installer on that file. If the download manager gives no URI for that id, it shows a short toast
 * instead. A completion with any other id is ignored.
 */
package com.brilanex.blueface.app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brilanex.blueface.app.common.Utils;

public class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            // -1 is the fallback when the broadcast has no id. The stored value also defaults to
            // -1, so if both are missing the ids match.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            installApk(context,downloadApkId);
        }
    }

    /**
     * 安装apk
     * @param context
     * @param downloadApkId
     */
    private void installApk(Context context, long downloadApkId) {
        long downId = Utils.getLongValue(context,"extra_download_id",-1);
        // Only the download whose id was saved earlier leads to an install; every other completed
        // id is dropped here.
        if (downloadApkId == downId){
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = dm.getUriForDownloadedFile(downloadApkId);
            if(uri != null){
                Utils.putValue(context,"downloadApk",uri.getPath());
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called with a
                // receiver's Context, not an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }else{
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


}
