// Stand-in for the Qiniu SDK's UploadOptions: optional upload settings (the app passes null).
package com.qiniu.android.storage;

public class UploadOptions {
}
