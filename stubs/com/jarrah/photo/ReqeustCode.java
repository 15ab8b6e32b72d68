// Stand-in for the jarrah photo picker library: its request codes.
package com.jarrah.photo;

public interface ReqeustCode {
    int FROM_GALLERY = 0xA2014;
    int FROM_CAPTURE = FROM_GALLERY + 1;
    int FROM_CROP = FROM_CAPTURE + 1;
}
