// Stand-in for the FaceUnity SDK's OnFUControlListener: the receiver of the beauty panel's
// settings. The app only passes it along, so it declares no settings here.
package com.faceunity;

public interface OnFUControlListener {
}
