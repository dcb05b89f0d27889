/*
 * Declares a public class with no fields or methods.
 */
package com.brilanex.blueface.app.download;

public class DownloadTask {
}
