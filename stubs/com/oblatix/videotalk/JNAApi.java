// Stand-in for the native talk engine's (com.oblatix.videotalk) JNA binding: the talk parameter struct, with
// fixed-size C string buffers. No native library is loaded; write() has nothing to copy.
package com.oblatix.videotalk;

public class JNAApi {
    public static class EZ_TALK_PARAM {
        public int m_iCltRole;
        public int m_iRoomId;
        public int m_iOtherCltType;
        public int m_iCltType;
        public int m_iStreamType;
        public int m_iDevStreamType;
        public int m_iStsPort;
        public int m_iChanel;
        public int m_iReason;
        public int m_iType;
        public int m_iAudio;
        public int m_iVideo;
        public int m_iMaxBitrate;
        public int m_iMinBitrate;
        public int m_iClientId;
        public int m_iAuthType;
        public int m_szIsNpq;
        public byte[] m_szStsAddr = new byte[128];
        public byte[] m_szAuthToken = new byte[512];
        public byte[] m_szOterId = new byte[64];
        public byte[] m_szSelfId = new byte[64];
        public byte[] m_szFilePath = new byte[512];

        /** A C string buffer as Java text (up to the first zero byte). */
        public static String text(byte[] buffer) {
            int n = 0;
            while (n < buffer.length && buffer[n] != 0) {
                n++;
            }
            return new String(buffer, 0, n);
        }

        public static class ByReference extends EZ_TALK_PARAM {
            public void write() {
            }
        }
    }
}
