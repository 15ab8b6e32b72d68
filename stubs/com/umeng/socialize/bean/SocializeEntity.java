// Stand-in for the Umeng social SDK: the entity a share reports back (carries nothing the app reads).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
