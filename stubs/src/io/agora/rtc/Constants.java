// Stand-in for the Agora RTC SDK's Constants (2.x/3.x API): the values the app passes.
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}
