// Stands in for the Qiniu Android SDK's UploadOptions; callers pass null, the upload takes none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
