/*
 * Rebuilds a fixed 1173-byte array at run time from a list of 32-bit hash targets instead of
 * holding the bytes as a literal. A() walks the positions in index order, and for each one tries a
 * short run of signed byte values, calling sha1_32 on the whole array after each write. Because
 * every check hashes all 1173 bytes, with later positions still zero, each target only fits on top
 * of the values already chosen, so the steps must stay in the order written. The class holds no
 * fields, and each call to A() starts again from a fresh zeroed array.
 */
package com.faceunity.wrapper;

import java.security.MessageDigest;

/**
 * Static members only and no fields, so nothing is kept between calls; A() depends on sha1_32 for
 * every one of its per-position checks.
 */
public class authpack {

    // First four bytes of the SHA-1 digest of buf as a big-endian int, or 0 if hashing fails.
    public static int sha1_32(byte[] buf) {
        // Starts at 0 so that a failure inside the try returns 0; with that, a loop in A() whose
        // target is nonzero runs through its range without a match and leaves its last candidate
        // in place.
        int result = 0;
        try {
            // A new MessageDigest for each call, so no digest object is shared between calls or
            // threads; the price is one provider lookup for each of the many hashes A() makes.
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            // The digest of the whole buffer is 20 bytes for SHA-1, so indexes 0 to 3 used below
            // always exist; only those first four bytes reach the result.
            byte[] digest = sha.digest(buf);
            // Masking with 0xff undoes sign extension before each shift: a digest byte of -1 would
            // otherwise become 0xFFFFFFFF and spill into every higher byte. The four parts never
            // overlap, so + acts like |. Example: digest bytes 0x12, 0x34, 0x56, 0x78 give
            // 0x12345678, which is 305419896; a first byte of 0x80 or more sets the sign bit and
            // makes the result negative, as many of the targets in A() are.
            result = ((digest[0] & 0xff) << 24) + ((digest[1] & 0xff) << 16) + ((digest[2] & 0xff) << 8) + ((digest[3] & 0xff) << 0);
        } catch (Exception e) {
        }
        // Either the big-endian prefix or, after any exception in the try, the initial 0.
        return result;
    }

    // Rebuilds the auth data byte by byte: each byte is the first candidate in its range
    // for which the hash of the whole buffer matches the expected value.
    public static byte[] A() {
        // Zero-filled on allocation, so while position k is being chosen every position after k
        // still holds 0; positions 0 through 1172 are then set one per loop in index order, and
        // this same array is what the method returns.
        byte[] buf = new byte[1173];

        // Position 0 is decided first, with 1172 zero bytes after it in every hash. 14 candidates,
        // 114 to 127; if none matches, the byte keeps 127, the last value the loop wrote.
        for (int i = 114; i < 128; i++) {
            // The cast keeps i unchanged because 114 to 127 already fit a signed byte; every range
            // below also stays within -128 to 127, so no cast in this method wraps around.
            buf[0] = (byte) i;
            // Only 32 of the 160 digest bits are compared, so a wrong candidate can match by
            // chance; the loop keeps the first hit in ascending order, so changing a range's start
            // or order could change which value is kept.
            if (sha1_32(buf) == 1266306526) {
                // Leaving the loop here keeps the matching value; without the break later
                // candidates would overwrite it and the byte would end at the range's last value.
                break;
            }
        }

        // 22 candidates, 106 to 127. This hash already includes the value kept at position 0, so
        // this target can only be met on top of that choice; a miss leaves 127.
        for (int i = 106; i < 128; i++) {
            buf[1] = (byte) i;
            if (sha1_32(buf) == 2020480362) {
                break;
            }
        }

        // 19 tries from 57 to 75; with no hit the byte stays at 75.
        for (int i = 57; i < 76; i++) {
            buf[2] = (byte) i;
            if (sha1_32(buf) == 1408421730) {
                break;
            }
        }

        // Negative range, 13 values from -71 to -59; the cast of -71 stores the bit pattern 0xB9,
        // the same byte read back as -71. A miss leaves -59.
        for (int i = -71; i < -58; i++) {
            buf[3] = (byte) i;
            if (sha1_32(buf) == 381910010) {
                break;
            }
        }

        // Only 8 candidates, 25 to 32, so at most 8 digests of the full 1173 bytes are computed
        // for this position.
        for (int i = 25; i < 33; i++) {
            buf[4] = (byte) i;
            if (sha1_32(buf) == -715813577) {
                break;
            }
        }

        // 28 candidates, -17 to 10, including 0. Writing 0 restores exactly the buffer that met
        // the previous step's target, so 0 can only match here if this target equals that one; it
        // does not, so when the previous step matched, 0 is never the pick. A miss leaves 10.
        for (int i = -17; i < 11; i++) {
            buf[5] = (byte) i;
            if (sha1_32(buf) == -1570498505) {
                break;
            }
        }

        // 19 values, -68 to -50; -50 stays if none matches.
        for (int i = -68; i < -49; i++) {
            buf[6] = (byte) i;
            if (sha1_32(buf) == 1423351160) {
                break;
            }
        }

        // 23 candidates, 76 to 98; the worst case is 23 full-buffer digests before the byte
        // settles at 98.
        for (int i = 76; i < 99; i++) {
            buf[7] = (byte) i;
            if (sha1_32(buf) == 790509695) {
                break;
            }
        }

        // 9 values, -6 to 2, with 0 among them; by the rule at position 5, 0 cannot be chosen here
        // after a matched previous step because the two targets differ.
        for (int i = -6; i < 3; i++) {
            buf[8] = (byte) i;
            if (sha1_32(buf) == 96431420) {
                break;
            }
        }

        // 11 candidates, 116 to 126; the exclusive bound 127 means 127 itself is never tried here.
        for (int i = 116; i < 127; i++) {
            buf[9] = (byte) i;
            if (sha1_32(buf) == -590629627) {
                break;
            }
        }

        // 13 values, 77 to 89; a miss leaves 89.
        for (int i = 77; i < 90; i++) {
            buf[10] = (byte) i;
            if (sha1_32(buf) == -932927054) {
                break;
            }
        }

        // 17 candidates, -61 to -45.
        for (int i = -61; i < -44; i++) {
            buf[11] = (byte) i;
            if (sha1_32(buf) == -891560361) {
                break;
            }
        }

        // 23 tries, 97 to 119; 119 is what remains if none matches.
        for (int i = 97; i < 120; i++) {
            buf[12] = (byte) i;
            if (sha1_32(buf) == -1712574924) {
                break;
            }
        }

        // 17 values, 83 to 99.
        for (int i = 83; i < 100; i++) {
            buf[13] = (byte) i;
            if (sha1_32(buf) == 1107631840) {
                break;
            }
        }

        // 13 candidates, -20 to -8; negative bounds count the same way, -7 minus -20 giving 13.
        for (int i = -20; i < -7; i++) {
            buf[14] = (byte) i;
            if (sha1_32(buf) == 1926279139) {
                break;
            }
        }

        // 10 values, -115 to -106; a miss leaves -106.
        for (int i = -115; i < -105; i++) {
            buf[15] = (byte) i;
            if (sha1_32(buf) == -2019215435) {
                break;
            }
        }

        // 17 candidates, 65 to 81.
        for (int i = 65; i < 82; i++) {
            buf[16] = (byte) i;
            if (sha1_32(buf) == -1253771764) {
                break;
            }
        }

        // 17 values, -119 to -103; with no hit the byte holds -103.
        for (int i = -119; i < -102; i++) {
            buf[17] = (byte) i;
            if (sha1_32(buf) == 1526987531) {
                break;
            }
        }

        // 20 candidates, -49 to -30.
        for (int i = -49; i < -29; i++) {
            buf[18] = (byte) i;
            if (sha1_32(buf) == 1351766783) {
                break;
            }
        }

        // 16 tries, -84 to -69.
        for (int i = -84; i < -68; i++) {
            buf[19] = (byte) i;
            if (sha1_32(buf) == 403883533) {
                break;
            }
        }

        // 10 values, 81 to 90.
        for (int i = 81; i < 91; i++) {
            buf[20] = (byte) i;
            if (sha1_32(buf) == 1065524186) {
                break;
            }
        }

        // 25 candidates, 28 to 52, one of the wider ranges; up to 25 full digests.
        for (int i = 28; i < 53; i++) {
            buf[21] = (byte) i;
            if (sha1_32(buf) == -491002495) {
                break;
            }
        }

        // 26 values, -68 to -43; a miss leaves -43.
        for (int i = -68; i < -42; i++) {
            buf[22] = (byte) i;
            if (sha1_32(buf) == 654936981) {
                break;
            }
        }

        // 19 candidates, 38 to 56.
        for (int i = 38; i < 57; i++) {
            buf[23] = (byte) i;
            if (sha1_32(buf) == -196827975) {
                break;
            }
        }

        // 16 values, -110 to -95.
        for (int i = -110; i < -94; i++) {
            buf[24] = (byte) i;
            if (sha1_32(buf) == 1361591824) {
                break;
            }
        }

        // Only 5 candidates, 43 to 47; a miss leaves 47.
        for (int i = 43; i < 48; i++) {
            buf[25] = (byte) i;
            if (sha1_32(buf) == 1993733791) {
                break;
            }
        }

        // 20 tries, -63 to -44.
        for (int i = -63; i < -43; i++) {
            buf[26] = (byte) i;
            if (sha1_32(buf) == 1603597285) {
                break;
            }
        }

        // 13 values, 58 to 70.
        for (int i = 58; i < 71; i++) {
            buf[27] = (byte) i;
            if (sha1_32(buf) == -1788065139) {
                break;
            }
        }

        // 7 candidates, 17 to 23.
        for (int i = 17; i < 24; i++) {
            buf[28] = (byte) i;
            if (sha1_32(buf) == -627127622) {
                break;
            }
        }

        // 21 values, -62 to -42; -42 stays if nothing matches.
        for (int i = -62; i < -41; i++) {
            buf[29] = (byte) i;
            if (sha1_32(buf) == -1253595959) {
                break;
            }
        }

        // 14 candidates, 19 to 32.
        for (int i = 19; i < 33; i++) {
            buf[30] = (byte) i;
            if (sha1_32(buf) == -1345437000) {
                break;
            }
        }

        // 24 values, 28 to 51.
        for (int i = 28; i < 52; i++) {
            buf[31] = (byte) i;
            if (sha1_32(buf) == 623089275) {
                break;
            }
        }

        // 18 candidates, 15 to 32.
        for (int i = 15; i < 33; i++) {
            buf[32] = (byte) i;
            if (sha1_32(buf) == 545474584) {
                break;
            }
        }

        // 23 tries, -71 to -49.
        for (int i = -71; i < -48; i++) {
            buf[33] = (byte) i;
            if (sha1_32(buf) == -22013255) {
                break;
            }
        }

        // 28 candidates, 11 to 38; 38 is kept on a miss.
        for (int i = 11; i < 39; i++) {
            buf[34] = (byte) i;
            if (sha1_32(buf) == -138295929) {
                break;
            }
        }

        // 11 values, 89 to 99.
        for (int i = 89; i < 100; i++) {
            buf[35] = (byte) i;
            if (sha1_32(buf) == -1526233845) {
                break;
            }
        }

        // 13 candidates, 86 to 98.
        for (int i = 86; i < 99; i++) {
            buf[36] = (byte) i;
            if (sha1_32(buf) == 1920819207) {
                break;
            }
        }

        // 19 values, 31 to 49.
        for (int i = 31; i < 50; i++) {
            buf[37] = (byte) i;
            if (sha1_32(buf) == -1124913056) {
                break;
            }
        }

        // 12 candidates, 79 to 90.
        for (int i = 79; i < 91; i++) {
            buf[38] = (byte) i;
            if (sha1_32(buf) == -205617402) {
                break;
            }
        }

        // 17 values, 111 to 127; the bound 128 is exclusive, so 127 is the largest value any loop
        // here can write.
        for (int i = 111; i < 128; i++) {
            buf[39] = (byte) i;
            if (sha1_32(buf) == -1896302702) {
                break;
            }
        }

        // 13 candidates, 74 to 86.
        for (int i = 74; i < 87; i++) {
            buf[40] = (byte) i;
            if (sha1_32(buf) == 2090727694) {
                break;
            }
        }

        // The range holds a single candidate, so this byte takes the loop's start value whatever
        // the hash comparison says; the check below cannot change the outcome.
        for (int i = -26; i < -25; i++) {
            buf[41] = (byte) i;
            // The result of this comparison only decides whether the loop exits by break or by its
            // bound; with one candidate both leave the same byte.
            if (sha1_32(buf) == -1347084415) {
                break;
            }
        }

        // 16 candidates, 66 to 81. This target is computed over the forced value at position 41,
        // so that value must stay as written for this and every later match.
        for (int i = 66; i < 82; i++) {
            buf[42] = (byte) i;
            if (sha1_32(buf) == 175263939) {
                break;
            }
        }

        // 22 values, -39 to -18.
        for (int i = -39; i < -17; i++) {
            buf[43] = (byte) i;
            if (sha1_32(buf) == 1320424676) {
                break;
            }
        }

        // 15 candidates, -17 to -3.
        for (int i = -17; i < -2; i++) {
            buf[44] = (byte) i;
            if (sha1_32(buf) == -1258758153) {
                break;
            }
        }

        // 13 values, -25 to -13; a miss leaves -13.
        for (int i = -25; i < -12; i++) {
            buf[45] = (byte) i;
            if (sha1_32(buf) == -5349188) {
                break;
            }
        }

        // 23 candidates, -34 to -12.
        for (int i = -34; i < -11; i++) {
            buf[46] = (byte) i;
            if (sha1_32(buf) == -1123517223) {
                break;
            }
        }

        // 7 values, -33 to -27.
        for (int i = -33; i < -26; i++) {
            buf[47] = (byte) i;
            if (sha1_32(buf) == -1248658591) {
                break;
            }
        }

        // 5 candidates, 89 to 93.
        for (int i = 89; i < 94; i++) {
            buf[48] = (byte) i;
            if (sha1_32(buf) == -1871128835) {
                break;
            }
        }

        // 23 values, -64 to -42.
        for (int i = -64; i < -41; i++) {
            buf[49] = (byte) i;
            if (sha1_32(buf) == 131894145) {
                break;
            }
        }

        // 5 candidates at the top of the byte range, 123 to 127.
        for (int i = 123; i < 128; i++) {
            buf[50] = (byte) i;
            if (sha1_32(buf) == -926815827) {
                break;
            }
        }

        // 18 values, 51 to 68.
        for (int i = 51; i < 69; i++) {
            buf[51] = (byte) i;
            if (sha1_32(buf) == 1862274018) {
                break;
            }
        }

        // 22 candidates starting at -128, the smallest byte, up to -107.
        for (int i = -128; i < -106; i++) {
            buf[52] = (byte) i;
            if (sha1_32(buf) == -845277637) {
                break;
            }
        }

        // 24 values, 94 to 117.
        for (int i = 94; i < 118; i++) {
            buf[53] = (byte) i;
            if (sha1_32(buf) == -244936657) {
                break;
            }
        }

        // 14 candidates, -65 to -52.
        for (int i = -65; i < -51; i++) {
            buf[54] = (byte) i;
            if (sha1_32(buf) == -2142224245) {
                break;
            }
        }

        // 16 values, -118 to -103.
        for (int i = -118; i < -102; i++) {
            buf[55] = (byte) i;
            if (sha1_32(buf) == -1093845889) {
                break;
            }
        }

        // 11 candidates, 16 to 26.
        for (int i = 16; i < 27; i++) {
            buf[56] = (byte) i;
            if (sha1_32(buf) == 37774086) {
                break;
            }
        }

        // Only 4 values, -71 to -68; a miss leaves -68.
        for (int i = -71; i < -67; i++) {
            buf[57] = (byte) i;
            if (sha1_32(buf) == 424527812) {
                break;
            }
        }

        // 14 candidates, 103 to 116.
        for (int i = 103; i < 117; i++) {
            buf[58] = (byte) i;
            if (sha1_32(buf) == -1006979549) {
                break;
            }
        }

        // 12 values, 26 to 37.
        for (int i = 26; i < 38; i++) {
            buf[59] = (byte) i;
            if (sha1_32(buf) == 1320334143) {
                break;
            }
        }

        // 18 candidates, 103 to 120.
        for (int i = 103; i < 121; i++) {
            buf[60] = (byte) i;
            if (sha1_32(buf) == -1352933968) {
                break;
            }
        }

        // 15 values, 95 to 109.
        for (int i = 95; i < 110; i++) {
            buf[61] = (byte) i;
            if (sha1_32(buf) == -162453392) {
                break;
            }
        }

        // 21 candidates, 93 to 113.
        for (int i = 93; i < 114; i++) {
            buf[62] = (byte) i;
            if (sha1_32(buf) == 1560294326) {
                break;
            }
        }

        // 20 values, -42 to -23. The target is negative, which by the shift in sha1_32 means the
        // first digest byte of the matching buffer has its top bit set.
        for (int i = -42; i < -22; i++) {
            buf[63] = (byte) i;
            if (sha1_32(buf) == -2147267562) {
                break;
            }
        }

        // 15 candidates, -71 to -57.
        for (int i = -71; i < -56; i++) {
            buf[64] = (byte) i;
            if (sha1_32(buf) == -516832687) {
                break;
            }
        }

        // 17 values, -24 to -8.
        for (int i = -24; i < -7; i++) {
            buf[65] = (byte) i;
            if (sha1_32(buf) == -683673484) {
                break;
            }
        }

        // 24 candidates, 8 to 31.
        for (int i = 8; i < 32; i++) {
            buf[66] = (byte) i;
            if (sha1_32(buf) == -461982887) {
                break;
            }
        }

        // 11 values, 0 to 10, starting at 0. As at position 5, 0 recreates the buffer that met the
        // previous target, which differs from this one, so after a matched previous step the
        // search moves on to 1 and up.
        for (int i = 0; i < 11; i++) {
            buf[67] = (byte) i;
            if (sha1_32(buf) == -1959504403) {
                break;
            }
        }

        // 10 candidates, -19 to -10.
        for (int i = -19; i < -9; i++) {
            buf[68] = (byte) i;
            if (sha1_32(buf) == 700669289) {
                break;
            }
        }

        // 15 values, 49 to 63.
        for (int i = 49; i < 64; i++) {
            buf[69] = (byte) i;
            if (sha1_32(buf) == -1819392908) {
                break;
            }
        }

        // 25 candidates, 12 to 36.
        for (int i = 12; i < 37; i++) {
            buf[70] = (byte) i;
            if (sha1_32(buf) == 1130872438) {
                break;
            }
        }

        // 18 values, -4 to 13, including 0, which cannot be the pick after a matched previous step
        // since the two targets differ.
        for (int i = -4; i < 14; i++) {
            buf[71] = (byte) i;
            if (sha1_32(buf) == -718003096) {
                break;
            }
        }

        // 25 candidates, -62 to -38.
        for (int i = -62; i < -37; i++) {
            buf[72] = (byte) i;
            if (sha1_32(buf) == 1441604988) {
                break;
            }
        }

        // 13 values, 115 to 127.
        for (int i = 115; i < 128; i++) {
            buf[73] = (byte) i;
            if (sha1_32(buf) == 208858262) {
                break;
            }
        }

        // 11 candidates, -14 to -4.
        for (int i = -14; i < -3; i++) {
            buf[74] = (byte) i;
            if (sha1_32(buf) == -1807008938) {
                break;
            }
        }

        // 13 values from -128 to -116.
        for (int i = -128; i < -115; i++) {
            buf[75] = (byte) i;
            if (sha1_32(buf) == -1755843394) {
                break;
            }
        }

        // 14 candidates, 76 to 89.
        for (int i = 76; i < 90; i++) {
            buf[76] = (byte) i;
            if (sha1_32(buf) == 297863625) {
                break;
            }
        }

        // 17 values, -59 to -43.
        for (int i = -59; i < -42; i++) {
            buf[77] = (byte) i;
            if (sha1_32(buf) == 41837696) {
                break;
            }
        }

        // 19 candidates, -40 to -22.
        for (int i = -40; i < -21; i++) {
            buf[78] = (byte) i;
            if (sha1_32(buf) == 1406946048) {
                break;
            }
        }

        // 16 values, -128 to -113.
        for (int i = -128; i < -112; i++) {
            buf[79] = (byte) i;
            if (sha1_32(buf) == 1393272278) {
                break;
            }
        }

        // 25 candidates, -38 to -14.
        for (int i = -38; i < -13; i++) {
            buf[80] = (byte) i;
            if (sha1_32(buf) == 757265848) {
                break;
            }
        }

        // 20 values, 97 to 116.
        for (int i = 97; i < 117; i++) {
            buf[81] = (byte) i;
            if (sha1_32(buf) == -455482624) {
                break;
            }
        }

        // 11 candidates, -62 to -52.
        for (int i = -62; i < -51; i++) {
            buf[82] = (byte) i;
            if (sha1_32(buf) == 1692807620) {
                break;
            }
        }

        // 19 values, 48 to 66.
        for (int i = 48; i < 67; i++) {
            buf[83] = (byte) i;
            if (sha1_32(buf) == 305047650) {
                break;
            }
        }

        // 12 candidates, 101 to 112.
        for (int i = 101; i < 113; i++) {
            buf[84] = (byte) i;
            if (sha1_32(buf) == 1655765867) {
                break;
            }
        }

        // 16 values, -101 to -86.
        for (int i = -101; i < -85; i++) {
            buf[85] = (byte) i;
            if (sha1_32(buf) == 502320523) {
                break;
            }
        }

        // Two candidates, -57 and -56: if the first misses, the second is left in place whether or
        // not its hash matches.
        for (int i = -57; i < -55; i++) {
            buf[86] = (byte) i;
            if (sha1_32(buf) == 1818031392) {
                break;
            }
        }

        // 15 values, -43 to -29.
        for (int i = -43; i < -28; i++) {
            buf[87] = (byte) i;
            if (sha1_32(buf) == 819057848) {
                break;
            }
        }

        // 26 candidates, -73 to -48.
        for (int i = -73; i < -47; i++) {
            buf[88] = (byte) i;
            if (sha1_32(buf) == 886539189) {
                break;
            }
        }

        // 12 values, -35 to -24.
        for (int i = -35; i < -23; i++) {
            buf[89] = (byte) i;
            if (sha1_32(buf) == 1564820753) {
                break;
            }
        }

        // 11 candidates, 76 to 86.
        for (int i = 76; i < 87; i++) {
            buf[90] = (byte) i;
            if (sha1_32(buf) == -1518929) {
                break;
            }
        }

        // 10 values, 83 to 92.
        for (int i = 83; i < 93; i++) {
            buf[91] = (byte) i;
            if (sha1_32(buf) == -101117080) {
                break;
            }
        }

        // 14 candidates, -59 to -46.
        for (int i = -59; i < -45; i++) {
            buf[92] = (byte) i;
            if (sha1_32(buf) == 270987669) {
                break;
            }
        }

        // 21 values, 68 to 88.
        for (int i = 68; i < 89; i++) {
            buf[93] = (byte) i;
            if (sha1_32(buf) == -1986285484) {
                break;
            }
        }

        // 17 candidates, -24 to -8.
        for (int i = -24; i < -7; i++) {
            buf[94] = (byte) i;
            if (sha1_32(buf) == -2143140807) {
                break;
            }
        }

        // 6 values, -62 to -57.
        for (int i = -62; i < -56; i++) {
            buf[95] = (byte) i;
            if (sha1_32(buf) == -1867806656) {
                break;
            }
        }

        // 19 candidates, -22 to -4.
        for (int i = -22; i < -3; i++) {
            buf[96] = (byte) i;
            if (sha1_32(buf) == -2101309469) {
                break;
            }
        }

        // 26 values, 76 to 101.
        for (int i = 76; i < 102; i++) {
            buf[97] = (byte) i;
            if (sha1_32(buf) == 618793870) {
                break;
            }
        }

        // 5 candidates, -25 to -21.
        for (int i = -25; i < -20; i++) {
            buf[98] = (byte) i;
            if (sha1_32(buf) == -854494917) {
                break;
            }
        }

        // 16 values, -95 to -80.
        for (int i = -95; i < -79; i++) {
            buf[99] = (byte) i;
            if (sha1_32(buf) == -1365055744) {
                break;
            }
        }

        // 5 candidates at the bottom of the byte range, -128 to -124.
        for (int i = -128; i < -123; i++) {
            buf[100] = (byte) i;
            if (sha1_32(buf) == -1158992623) {
                break;
            }
        }

        // 23 values, -28 to -6.
        for (int i = -28; i < -5; i++) {
            buf[101] = (byte) i;
            if (sha1_32(buf) == 1891461499) {
                break;
            }
        }

        // 21 candidates, 66 to 86.
        for (int i = 66; i < 87; i++) {
            buf[102] = (byte) i;
            if (sha1_32(buf) == -666501185) {
                break;
            }
        }

        // 15 values, 14 to 28.
        for (int i = 14; i < 29; i++) {
            buf[103] = (byte) i;
            if (sha1_32(buf) == 637013465) {
                break;
            }
        }

        // 24 candidates, 92 to 115.
        for (int i = 92; i < 116; i++) {
            buf[104] = (byte) i;
            if (sha1_32(buf) == 188673289) {
                break;
            }
        }

        // 15 values, -13 to 1, with 0 inside; the targets here and at position 104 differ, so 0 is
        // not chosen once position 104 has matched.
        for (int i = -13; i < 2; i++) {
            buf[105] = (byte) i;
            if (sha1_32(buf) == -936304275) {
                break;
            }
        }

        // 9 candidates, 29 to 37.
        for (int i = 29; i < 38; i++) {
            buf[106] = (byte) i;
            if (sha1_32(buf) == 1639178620) {
                break;
            }
        }

        // 16 values, 99 to 114.
        for (int i = 99; i < 115; i++) {
            buf[107] = (byte) i;
            if (sha1_32(buf) == 1198391175) {
                break;
            }
        }

        // 15 candidates, -32 to -18.
        for (int i = -32; i < -17; i++) {
            buf[108] = (byte) i;
            if (sha1_32(buf) == 1969515226) {
                break;
            }
        }

        // Only 3 values, 15 to 17; a miss leaves 17.
        for (int i = 15; i < 18; i++) {
            buf[109] = (byte) i;
            if (sha1_32(buf) == 1982949567) {
                break;
            }
        }

        // 15 candidates, -93 to -79.
        for (int i = -93; i < -78; i++) {
            buf[110] = (byte) i;
            if (sha1_32(buf) == -476237153) {
                break;
            }
        }

        // 21 values, -74 to -54.
        for (int i = -74; i < -53; i++) {
            buf[111] = (byte) i;
            if (sha1_32(buf) == 347787800) {
                break;
            }
        }

        // 14 candidates, -39 to -26.
        for (int i = -39; i < -25; i++) {
            buf[112] = (byte) i;
            if (sha1_32(buf) == 152009728) {
                break;
            }
        }

        // 19 values, -4 to 14, including 0, which by the position 5 rule cannot match after a
        // matched previous step.
        for (int i = -4; i < 15; i++) {
            buf[113] = (byte) i;
            if (sha1_32(buf) == -1715747564) {
                break;
            }
        }

        // 22 candidates, -109 to -88.
        for (int i = -109; i < -87; i++) {
            buf[114] = (byte) i;
            if (sha1_32(buf) == 1001760378) {
                break;
            }
        }

        // 17 values, 97 to 113.
        for (int i = 97; i < 114; i++) {
            buf[115] = (byte) i;
            if (sha1_32(buf) == -431437742) {
                break;
            }
        }

        // 19 candidates, 6 to 24.
        for (int i = 6; i < 25; i++) {
            buf[116] = (byte) i;
            if (sha1_32(buf) == 1345120088) {
                break;
            }
        }

        // 22 values, -82 to -61.
        for (int i = -82; i < -60; i++) {
            buf[117] = (byte) i;
            if (sha1_32(buf) == -1249252840) {
                break;
            }
        }

        // 23 candidates, -107 to -85.
        for (int i = -107; i < -84; i++) {
            buf[118] = (byte) i;
            if (sha1_32(buf) == 500448198) {
                break;
            }
        }

        // 3 values, -98 to -96.
        for (int i = -98; i < -95; i++) {
            buf[119] = (byte) i;
            if (sha1_32(buf) == -1038898487) {
                break;
            }
        }

        // 5 candidates, 76 to 80.
        for (int i = 76; i < 81; i++) {
            buf[120] = (byte) i;
            if (sha1_32(buf) == 597574364) {
                break;
            }
        }

        // 11 values, 117 to 127.
        for (int i = 117; i < 128; i++) {
            buf[121] = (byte) i;
            if (sha1_32(buf) == -1167628253) {
                break;
            }
        }

        // 12 candidates, -44 to -33.
        for (int i = -44; i < -32; i++) {
            buf[122] = (byte) i;
            if (sha1_32(buf) == -695861528) {
                break;
            }
        }

        // 13 values, 46 to 58.
        for (int i = 46; i < 59; i++) {
            buf[123] = (byte) i;
            if (sha1_32(buf) == 1500491127) {
                break;
            }
        }

        // Two candidates, -88 and -87; the second stays whenever the first misses.
        for (int i = -88; i < -86; i++) {
            buf[124] = (byte) i;
            if (sha1_32(buf) == -1865718668) {
                break;
            }
        }

        // 27 values, -40 to -14.
        for (int i = -40; i < -13; i++) {
            buf[125] = (byte) i;
            if (sha1_32(buf) == 931055943) {
                break;
            }
        }

        // 13 candidates, -128 to -116.
        for (int i = -128; i < -115; i++) {
            buf[126] = (byte) i;
            if (sha1_32(buf) == -1533706002) {
                break;
            }
        }

        // 18 values, 99 to 116.
        for (int i = 99; i < 117; i++) {
            buf[127] = (byte) i;
            if (sha1_32(buf) == -1743065837) {
                break;
            }
        }

        // 14 candidates, -90 to -77.
        for (int i = -90; i < -76; i++) {
            buf[128] = (byte) i;
            if (sha1_32(buf) == -1593384321) {
                break;
            }
        }

        // 16 values, 89 to 104.
        for (int i = 89; i < 105; i++) {
            buf[129] = (byte) i;
            if (sha1_32(buf) == 1108526496) {
                break;
            }
        }

        // 31 candidates, -87 to -57, among the widest ranges here; up to 31 digests of the full
        // buffer for one byte.
        for (int i = -87; i < -56; i++) {
            buf[130] = (byte) i;
            if (sha1_32(buf) == -320933659) {
                break;
            }
        }

        // 18 values, -39 to -22.
        for (int i = -39; i < -21; i++) {
            buf[131] = (byte) i;
            if (sha1_32(buf) == -314297937) {
                break;
            }
        }

        // 22 candidates, 88 to 109.
        for (int i = 88; i < 110; i++) {
            buf[132] = (byte) i;
            if (sha1_32(buf) == 2056109497) {
                break;
            }
        }

        // 12 values, -10 to 1, including 0; this target differs from the previous one, so 0 is
        // passed over after a matched previous step.
        for (int i = -10; i < 2; i++) {
            buf[133] = (byte) i;
            if (sha1_32(buf) == 141298587) {
                break;
            }
        }

        // 11 candidates, -113 to -103.
        for (int i = -113; i < -102; i++) {
            buf[134] = (byte) i;
            if (sha1_32(buf) == -1143959589) {
                break;
            }
        }

        // 25 values, -74 to -50.
        for (int i = -74; i < -49; i++) {
            buf[135] = (byte) i;
            if (sha1_32(buf) == 1425500261) {
                break;
            }
        }

        // 12 candidates, 41 to 52.
        for (int i = 41; i < 53; i++) {
            buf[136] = (byte) i;
            if (sha1_32(buf) == -1927322835) {
                break;
            }
        }

        // 14 values, 1 to 14; the range starts above 0, so 0 is never tried here.
        for (int i = 1; i < 15; i++) {
            buf[137] = (byte) i;
            if (sha1_32(buf) == 1375858769) {
                break;
            }
        }

        // 7 candidates, 2 to 8.
        for (int i = 2; i < 9; i++) {
            buf[138] = (byte) i;
            if (sha1_32(buf) == 358104907) {
                break;
            }
        }

        // 28 values, 52 to 79.
        for (int i = 52; i < 80; i++) {
            buf[139] = (byte) i;
            if (sha1_32(buf) == -1869760409) {
                break;
            }
        }

        // 6 candidates, 122 to 127.
        for (int i = 122; i < 128; i++) {
            buf[140] = (byte) i;
            if (sha1_32(buf) == -1268629243) {
                break;
            }
        }

        // 6 values, 62 to 67.
        for (int i = 62; i < 68; i++) {
            buf[141] = (byte) i;
            if (sha1_32(buf) == -1794816210) {
                break;
            }
        }

        // 23 candidates, 58 to 80.
        for (int i = 58; i < 81; i++) {
            buf[142] = (byte) i;
            if (sha1_32(buf) == -1438624500) {
                break;
            }
        }

        // 4 values, -64 to -61; a miss leaves -61.
        for (int i = -64; i < -60; i++) {
            buf[143] = (byte) i;
            if (sha1_32(buf) == 735923533) {
                break;
            }
        }

        // 5 candidates, -121 to -117.
        for (int i = -121; i < -116; i++) {
            buf[144] = (byte) i;
            if (sha1_32(buf) == 911526352) {
                break;
            }
        }

        // 25 values, 90 to 114.
        for (int i = 90; i < 115; i++) {
            buf[145] = (byte) i;
            if (sha1_32(buf) == 1146338746) {
                break;
            }
        }

        // 22 candidates, 32 to 53.
        for (int i = 32; i < 54; i++) {
            buf[146] = (byte) i;
            if (sha1_32(buf) == -157270959) {
                break;
            }
        }

        // 26 values, -116 to -91.
        for (int i = -116; i < -90; i++) {
            buf[147] = (byte) i;
            if (sha1_32(buf) == -1326135052) {
                break;
            }
        }

        // 6 candidates, -19 to -14.
        for (int i = -19; i < -13; i++) {
            buf[148] = (byte) i;
            if (sha1_32(buf) == -770823935) {
                break;
            }
        }

        // 15 values, -101 to -87.
        for (int i = -101; i < -86; i++) {
            buf[149] = (byte) i;
            if (sha1_32(buf) == 32285886) {
                break;
            }
        }

        // 13 candidates, -93 to -81.
        for (int i = -93; i < -80; i++) {
            buf[150] = (byte) i;
            if (sha1_32(buf) == 1731304892) {
                break;
            }
        }

        // 19 values, 1 to 19.
        for (int i = 1; i < 20; i++) {
            buf[151] = (byte) i;
            if (sha1_32(buf) == -261972167) {
                break;
            }
        }

        // 9 candidates, -81 to -73.
        for (int i = -81; i < -72; i++) {
            buf[152] = (byte) i;
            if (sha1_32(buf) == 500048334) {
                break;
            }
        }

        // 16 values, 74 to 89.
        for (int i = 74; i < 90; i++) {
            buf[153] = (byte) i;
            if (sha1_32(buf) == -840132435) {
                break;
            }
        }

        // 20 candidates, 45 to 64.
        for (int i = 45; i < 65; i++) {
            buf[154] = (byte) i;
            if (sha1_32(buf) == 212029448) {
                break;
            }
        }

        // 3 values, -90 to -88.
        for (int i = -90; i < -87; i++) {
            buf[155] = (byte) i;
            if (sha1_32(buf) == -958072648) {
                break;
            }
        }

        // 16 candidates, -7 to 8, with 0 among them; the targets here and at position 155 differ,
        // so 0 is not the result after that step matched.
        for (int i = -7; i < 9; i++) {
            buf[156] = (byte) i;
            if (sha1_32(buf) == -1113450915) {
                break;
            }
        }

        // 18 values, -64 to -47.
        for (int i = -64; i < -46; i++) {
            buf[157] = (byte) i;
            if (sha1_32(buf) == -1162873112) {
                break;
            }
        }

        // 19 candidates, -64 to -46.
        for (int i = -64; i < -45; i++) {
            buf[158] = (byte) i;
            if (sha1_32(buf) == 691314217) {
                break;
            }
        }

        // 17 values, -53 to -37.
        for (int i = -53; i < -36; i++) {
            buf[159] = (byte) i;
            if (sha1_32(buf) == -1035171594) {
                break;
            }
        }

        // 18 candidates, -30 to -13.
        for (int i = -30; i < -12; i++) {
            buf[160] = (byte) i;
            if (sha1_32(buf) == -105101065) {
                break;
            }
        }

        // 18 values, -21 to -4.
        for (int i = -21; i < -3; i++) {
            buf[161] = (byte) i;
            if (sha1_32(buf) == 564924404) {
                break;
            }
        }

        // 18 candidates, -53 to -36.
        for (int i = -53; i < -35; i++) {
            buf[162] = (byte) i;
            if (sha1_32(buf) == -942806231) {
                break;
            }
        }

        // 3 values, -120 to -118.
        for (int i = -120; i < -117; i++) {
            buf[163] = (byte) i;
            if (sha1_32(buf) == -1188594664) {
                break;
            }
        }

        // 12 candidates, 8 to 19.
        for (int i = 8; i < 20; i++) {
            buf[164] = (byte) i;
            if (sha1_32(buf) == 1981443120) {
                break;
            }
        }

        // 13 values, 107 to 119.
        for (int i = 107; i < 120; i++) {
            buf[165] = (byte) i;
            if (sha1_32(buf) == 1450388131) {
                break;
            }
        }

        // 15 candidates, 40 to 54.
        for (int i = 40; i < 55; i++) {
            buf[166] = (byte) i;
            if (sha1_32(buf) == -296396542) {
                break;
            }
        }

        // 21 values, -122 to -102.
        for (int i = -122; i < -101; i++) {
            buf[167] = (byte) i;
            if (sha1_32(buf) == 1705871408) {
                break;
            }
        }

        // 19 candidates, -39 to -21.
        for (int i = -39; i < -20; i++) {
            buf[168] = (byte) i;
            if (sha1_32(buf) == 1576260939) {
                break;
            }
        }

        // 19 values, -120 to -102.
        for (int i = -120; i < -101; i++) {
            buf[169] = (byte) i;
            if (sha1_32(buf) == -1164962620) {
                break;
            }
        }

        // 5 candidates, 26 to 30.
        for (int i = 26; i < 31; i++) {
            buf[170] = (byte) i;
            if (sha1_32(buf) == -1186471074) {
                break;
            }
        }

        // 16 values, 48 to 63.
        for (int i = 48; i < 64; i++) {
            buf[171] = (byte) i;
            if (sha1_32(buf) == 634445704) {
                break;
            }
        }

        // 12 candidates, -117 to -106.
        for (int i = -117; i < -105; i++) {
            buf[172] = (byte) i;
            if (sha1_32(buf) == 1421846027) {
                break;
            }
        }

        // 20 values, -96 to -77.
        for (int i = -96; i < -76; i++) {
            buf[173] = (byte) i;
            if (sha1_32(buf) == 244086511) {
                break;
            }
        }

        // 16 candidates, -81 to -66.
        for (int i = -81; i < -65; i++) {
            buf[174] = (byte) i;
            if (sha1_32(buf) == -1831957373) {
                break;
            }
        }

        // 18 values, 106 to 123.
        for (int i = 106; i < 124; i++) {
            buf[175] = (byte) i;
            if (sha1_32(buf) == -449782146) {
                break;
            }
        }

        // 12 candidates, 72 to 83.
        for (int i = 72; i < 84; i++) {
            buf[176] = (byte) i;
            if (sha1_32(buf) == 736424160) {
                break;
            }
        }

        // Two values, -128 and -127; if -128 misses, -127 is left whatever its hash.
        for (int i = -128; i < -126; i++) {
            buf[177] = (byte) i;
            if (sha1_32(buf) == -1021757206) {
                break;
            }
        }

        // 10 candidates, -5 to 4, including 0, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -5; i < 5; i++) {
            buf[178] = (byte) i;
            if (sha1_32(buf) == -1417813400) {
                break;
            }
        }

        // 18 values, 100 to 117.
        for (int i = 100; i < 118; i++) {
            buf[179] = (byte) i;
            if (sha1_32(buf) == -264251185) {
                break;
            }
        }

        // 18 candidates, -68 to -51.
        for (int i = -68; i < -50; i++) {
            buf[180] = (byte) i;
            if (sha1_32(buf) == -801951038) {
                break;
            }
        }

        // 4 values, -59 to -56.
        for (int i = -59; i < -55; i++) {
            buf[181] = (byte) i;
            if (sha1_32(buf) == 1807123518) {
                break;
            }
        }

        // 24 candidates, 75 to 98.
        for (int i = 75; i < 99; i++) {
            buf[182] = (byte) i;
            if (sha1_32(buf) == -856248990) {
                break;
            }
        }

        // 16 values, 83 to 98.
        for (int i = 83; i < 99; i++) {
            buf[183] = (byte) i;
            if (sha1_32(buf) == 352260978) {
                break;
            }
        }

        // 4 candidates, -104 to -101.
        for (int i = -104; i < -100; i++) {
            buf[184] = (byte) i;
            if (sha1_32(buf) == 1243902049) {
                break;
            }
        }

        // 6 values, -16 to -11.
        for (int i = -16; i < -10; i++) {
            buf[185] = (byte) i;
            if (sha1_32(buf) == 2079775000) {
                break;
            }
        }

        // Two candidates, 51 and 52; 52 stays on any miss of 51.
        for (int i = 51; i < 53; i++) {
            buf[186] = (byte) i;
            if (sha1_32(buf) == 1483786930) {
                break;
            }
        }

        // 30 values, -86 to -57.
        for (int i = -86; i < -56; i++) {
            buf[187] = (byte) i;
            if (sha1_32(buf) == 1140127926) {
                break;
            }
        }

        // 17 candidates, 83 to 99.
        for (int i = 83; i < 100; i++) {
            buf[188] = (byte) i;
            if (sha1_32(buf) == -432125702) {
                break;
            }
        }

        // 11 values, -102 to -92.
        for (int i = -102; i < -91; i++) {
            buf[189] = (byte) i;
            if (sha1_32(buf) == -986237206) {
                break;
            }
        }

        // 14 candidates, 1 to 14; 0 is outside the range.
        for (int i = 1; i < 15; i++) {
            buf[190] = (byte) i;
            if (sha1_32(buf) == 252134598) {
                break;
            }
        }

        // 15 values, 97 to 111.
        for (int i = 97; i < 112; i++) {
            buf[191] = (byte) i;
            if (sha1_32(buf) == -1049660788) {
                break;
            }
        }

        // 16 candidates, 28 to 43.
        for (int i = 28; i < 44; i++) {
            buf[192] = (byte) i;
            if (sha1_32(buf) == -597208962) {
                break;
            }
        }

        // 16 values, -80 to -65.
        for (int i = -80; i < -64; i++) {
            buf[193] = (byte) i;
            if (sha1_32(buf) == 2091144804) {
                break;
            }
        }

        // 11 candidates, -77 to -67.
        for (int i = -77; i < -66; i++) {
            buf[194] = (byte) i;
            if (sha1_32(buf) == -2057645321) {
                break;
            }
        }

        // 15 values, 33 to 47.
        for (int i = 33; i < 48; i++) {
            buf[195] = (byte) i;
            if (sha1_32(buf) == -1298911359) {
                break;
            }
        }

        // 23 candidates, -119 to -97.
        for (int i = -119; i < -96; i++) {
            buf[196] = (byte) i;
            if (sha1_32(buf) == 834938368) {
                break;
            }
        }

        // 13 values, -74 to -62.
        for (int i = -74; i < -61; i++) {
            buf[197] = (byte) i;
            if (sha1_32(buf) == -532946741) {
                break;
            }
        }

        // 10 candidates, -57 to -48.
        for (int i = -57; i < -47; i++) {
            buf[198] = (byte) i;
            if (sha1_32(buf) == 631480151) {
                break;
            }
        }

        // 14 values, 23 to 36.
        for (int i = 23; i < 37; i++) {
            buf[199] = (byte) i;
            if (sha1_32(buf) == -146141838) {
                break;
            }
        }

        // 11 candidates, 48 to 58.
        for (int i = 48; i < 59; i++) {
            buf[200] = (byte) i;
            if (sha1_32(buf) == -744701552) {
                break;
            }
        }

        // 15 values, 51 to 65.
        for (int i = 51; i < 66; i++) {
            buf[201] = (byte) i;
            if (sha1_32(buf) == 705393752) {
                break;
            }
        }

        // 15 candidates, -81 to -67.
        for (int i = -81; i < -66; i++) {
            buf[202] = (byte) i;
            if (sha1_32(buf) == -1817203960) {
                break;
            }
        }

        // 22 values, 10 to 31.
        for (int i = 10; i < 32; i++) {
            buf[203] = (byte) i;
            if (sha1_32(buf) == -1512787308) {
                break;
            }
        }

        // 19 candidates, 9 to 27.
        for (int i = 9; i < 28; i++) {
            buf[204] = (byte) i;
            if (sha1_32(buf) == 514763501) {
                break;
            }
        }

        // 3 values, -26 to -24.
        for (int i = -26; i < -23; i++) {
            buf[205] = (byte) i;
            if (sha1_32(buf) == 1398181479) {
                break;
            }
        }

        // 15 candidates, 68 to 82.
        for (int i = 68; i < 83; i++) {
            buf[206] = (byte) i;
            if (sha1_32(buf) == 1221670461) {
                break;
            }
        }

        // 27 values, -36 to -10.
        for (int i = -36; i < -9; i++) {
            buf[207] = (byte) i;
            if (sha1_32(buf) == -433454097) {
                break;
            }
        }

        // A one-value range again: the byte is set to the loop's start value regardless of the
        // comparison, and position 209's target is computed over it.
        for (int i = -73; i < -72; i++) {
            buf[208] = (byte) i;
            if (sha1_32(buf) == -1316507175) {
                break;
            }
        }

        // 24 candidates, -111 to -88.
        for (int i = -111; i < -87; i++) {
            buf[209] = (byte) i;
            if (sha1_32(buf) == -100379347) {
                break;
            }
        }

        // 6 values, 0 to 5, starting at 0, which is skipped over after a matched previous step
        // because this target differs from position 209's.
        for (int i = 0; i < 6; i++) {
            buf[210] = (byte) i;
            if (sha1_32(buf) == -1440460955) {
                break;
            }
        }

        // 12 candidates, -15 to -4.
        for (int i = -15; i < -3; i++) {
            buf[211] = (byte) i;
            if (sha1_32(buf) == 981437706) {
                break;
            }
        }

        // 18 values, 100 to 117.
        for (int i = 100; i < 118; i++) {
            buf[212] = (byte) i;
            if (sha1_32(buf) == 1824583846) {
                break;
            }
        }

        // 17 candidates, 83 to 99.
        for (int i = 83; i < 100; i++) {
            buf[213] = (byte) i;
            if (sha1_32(buf) == 626778778) {
                break;
            }
        }

        // 29 values, -128 to -100.
        for (int i = -128; i < -99; i++) {
            buf[214] = (byte) i;
            if (sha1_32(buf) == 632700148) {
                break;
            }
        }

        // 15 candidates, 61 to 75.
        for (int i = 61; i < 76; i++) {
            buf[215] = (byte) i;
            if (sha1_32(buf) == 9985167) {
                break;
            }
        }

        // Two values, 114 and 115; a miss on 114 leaves 115.
        for (int i = 114; i < 116; i++) {
            buf[216] = (byte) i;
            if (sha1_32(buf) == 913685878) {
                break;
            }
        }

        // 12 candidates, -30 to -19.
        for (int i = -30; i < -18; i++) {
            buf[217] = (byte) i;
            if (sha1_32(buf) == 1140097592) {
                break;
            }
        }

        // 5 values, -73 to -69.
        for (int i = -73; i < -68; i++) {
            buf[218] = (byte) i;
            if (sha1_32(buf) == 399668343) {
                break;
            }
        }

        // 17 candidates, 50 to 66.
        for (int i = 50; i < 67; i++) {
            buf[219] = (byte) i;
            if (sha1_32(buf) == -275481381) {
                break;
            }
        }

        // 15 values, -9 to 5, with 0 inside; as at position 5, 0 matches only if the previous
        // target recurs, and it does not here.
        for (int i = -9; i < 6; i++) {
            buf[220] = (byte) i;
            if (sha1_32(buf) == -1823852170) {
                break;
            }
        }

        // 19 candidates, -128 to -110.
        for (int i = -128; i < -109; i++) {
            buf[221] = (byte) i;
            if (sha1_32(buf) == -468504589) {
                break;
            }
        }

        // 15 values, -20 to -6.
        for (int i = -20; i < -5; i++) {
            buf[222] = (byte) i;
            if (sha1_32(buf) == -124513424) {
                break;
            }
        }

        // 22 candidates, -75 to -54.
        for (int i = -75; i < -53; i++) {
            buf[223] = (byte) i;
            if (sha1_32(buf) == 1891301635) {
                break;
            }
        }

        // 20 values, 102 to 121.
        for (int i = 102; i < 122; i++) {
            buf[224] = (byte) i;
            if (sha1_32(buf) == 1416961736) {
                break;
            }
        }

        // 19 candidates, -72 to -54.
        for (int i = -72; i < -53; i++) {
            buf[225] = (byte) i;
            if (sha1_32(buf) == -1360371227) {
                break;
            }
        }

        // 18 values, 110 to 127.
        for (int i = 110; i < 128; i++) {
            buf[226] = (byte) i;
            if (sha1_32(buf) == -1162250285) {
                break;
            }
        }

        // 15 candidates, -85 to -71.
        for (int i = -85; i < -70; i++) {
            buf[227] = (byte) i;
            if (sha1_32(buf) == 135310691) {
                break;
            }
        }

        // 21 values, -58 to -38.
        for (int i = -58; i < -37; i++) {
            buf[228] = (byte) i;
            if (sha1_32(buf) == 1933714534) {
                break;
            }
        }

        // 11 candidates, 0 to 10, starting at 0, which the differing targets rule out after a
        // matched previous step.
        for (int i = 0; i < 11; i++) {
            buf[229] = (byte) i;
            if (sha1_32(buf) == -129134325) {
                break;
            }
        }

        // 15 values, -56 to -42.
        for (int i = -56; i < -41; i++) {
            buf[230] = (byte) i;
            if (sha1_32(buf) == 1481651478) {
                break;
            }
        }

        // 16 candidates, -73 to -58.
        for (int i = -73; i < -57; i++) {
            buf[231] = (byte) i;
            if (sha1_32(buf) == 1472230422) {
                break;
            }
        }

        // 13 values, 44 to 56.
        for (int i = 44; i < 57; i++) {
            buf[232] = (byte) i;
            if (sha1_32(buf) == 151454728) {
                break;
            }
        }

        // 13 candidates, -90 to -78.
        for (int i = -90; i < -77; i++) {
            buf[233] = (byte) i;
            if (sha1_32(buf) == -692515843) {
                break;
            }
        }

        // 16 values, 56 to 71.
        for (int i = 56; i < 72; i++) {
            buf[234] = (byte) i;
            if (sha1_32(buf) == 1465150561) {
                break;
            }
        }

        // 23 candidates, -88 to -66.
        for (int i = -88; i < -65; i++) {
            buf[235] = (byte) i;
            if (sha1_32(buf) == -1214705355) {
                break;
            }
        }

        // 11 values, -88 to -78.
        for (int i = -88; i < -77; i++) {
            buf[236] = (byte) i;
            if (sha1_32(buf) == -1941666865) {
                break;
            }
        }

        // 21 candidates, 94 to 114.
        for (int i = 94; i < 115; i++) {
            buf[237] = (byte) i;
            if (sha1_32(buf) == 1951882750) {
                break;
            }
        }

        // 8 values, 32 to 39.
        for (int i = 32; i < 40; i++) {
            buf[238] = (byte) i;
            if (sha1_32(buf) == -82453372) {
                break;
            }
        }

        // 20 candidates, -96 to -77.
        for (int i = -96; i < -76; i++) {
            buf[239] = (byte) i;
            if (sha1_32(buf) == 1094797730) {
                break;
            }
        }

        // 7 values, 16 to 22.
        for (int i = 16; i < 23; i++) {
            buf[240] = (byte) i;
            if (sha1_32(buf) == -1959989144) {
                break;
            }
        }

        // 19 candidates, -118 to -100.
        for (int i = -118; i < -99; i++) {
            buf[241] = (byte) i;
            if (sha1_32(buf) == -816790421) {
                break;
            }
        }

        // 9 values, -67 to -59.
        for (int i = -67; i < -58; i++) {
            buf[242] = (byte) i;
            if (sha1_32(buf) == 1280794663) {
                break;
            }
        }

        // 12 candidates, -127 to -116; the range starts one above -128, so -128 is not tried.
        for (int i = -127; i < -115; i++) {
            buf[243] = (byte) i;
            if (sha1_32(buf) == 694168773) {
                break;
            }
        }

        // 18 values, 6 to 23.
        for (int i = 6; i < 24; i++) {
            buf[244] = (byte) i;
            if (sha1_32(buf) == -1118310537) {
                break;
            }
        }

        // 21 candidates, -91 to -71.
        for (int i = -91; i < -70; i++) {
            buf[245] = (byte) i;
            if (sha1_32(buf) == -367630383) {
                break;
            }
        }

        // 11 values, -32 to -22.
        for (int i = -32; i < -21; i++) {
            buf[246] = (byte) i;
            if (sha1_32(buf) == 957652886) {
                break;
            }
        }

        // 10 candidates, 19 to 28.
        for (int i = 19; i < 29; i++) {
            buf[247] = (byte) i;
            if (sha1_32(buf) == -1308353438) {
                break;
            }
        }

        // 12 values, 70 to 81.
        for (int i = 70; i < 82; i++) {
            buf[248] = (byte) i;
            if (sha1_32(buf) == -1253280046) {
                break;
            }
        }

        // 24 candidates, -92 to -69.
        for (int i = -92; i < -68; i++) {
            buf[249] = (byte) i;
            if (sha1_32(buf) == 1460964187) {
                break;
            }
        }

        // 21 values, -13 to 7, including 0, which cannot match after a matched previous step
        // because the two targets differ.
        for (int i = -13; i < 8; i++) {
            buf[250] = (byte) i;
            if (sha1_32(buf) == -966678981) {
                break;
            }
        }

        // 18 candidates, 31 to 48.
        for (int i = 31; i < 49; i++) {
            buf[251] = (byte) i;
            if (sha1_32(buf) == -1849653329) {
                break;
            }
        }

        // 7 values, -68 to -62.
        for (int i = -68; i < -61; i++) {
            buf[252] = (byte) i;
            if (sha1_32(buf) == 170830017) {
                break;
            }
        }

        // 8 candidates, -81 to -74.
        for (int i = -81; i < -73; i++) {
            buf[253] = (byte) i;
            if (sha1_32(buf) == 1243690594) {
                break;
            }
        }

        // 20 values, -128 to -109.
        for (int i = -128; i < -108; i++) {
            buf[254] = (byte) i;
            if (sha1_32(buf) == -424848313) {
                break;
            }
        }

        // 14 candidates, 4 to 17; its target is the one the next loop repeats.
        for (int i = 4; i < 18; i++) {
            buf[255] = (byte) i;
            if (sha1_32(buf) == -1182553573) {
                break;
            }
        }

        // Same target as the step before. Candidate 0 restores exactly the buffer that met it, so
        // if position 255 matched, this loop stops at 0 at the latest, unless -4 to -1 hit first
        // by chance; 13 values, -4 to 8, in all.
        for (int i = -4; i < 9; i++) {
            buf[256] = (byte) i;
            if (sha1_32(buf) == -1182553573) {
                break;
            }
        }

        // 19 candidates, 24 to 42; this hash includes whatever position 256 settled on.
        for (int i = 24; i < 43; i++) {
            buf[257] = (byte) i;
            if (sha1_32(buf) == -567440741) {
                break;
            }
        }

        // Two values, 54 and 55; 55 stays on any miss of 54.
        for (int i = 54; i < 56; i++) {
            buf[258] = (byte) i;
            if (sha1_32(buf) == -1293347758) {
                break;
            }
        }

        // 24 candidates, -62 to -39.
        for (int i = -62; i < -38; i++) {
            buf[259] = (byte) i;
            if (sha1_32(buf) == -1805434634) {
                break;
            }
        }

        // 6 values, 16 to 21.
        for (int i = 16; i < 22; i++) {
            buf[260] = (byte) i;
            if (sha1_32(buf) == -747168861) {
                break;
            }
        }

        // 17 candidates, 97 to 113.
        for (int i = 97; i < 114; i++) {
            buf[261] = (byte) i;
            if (sha1_32(buf) == 472459757) {
                break;
            }
        }

        // 28 values, -52 to -25.
        for (int i = -52; i < -24; i++) {
            buf[262] = (byte) i;
            if (sha1_32(buf) == -1120676972) {
                break;
            }
        }

        // 19 candidates, 30 to 48.
        for (int i = 30; i < 49; i++) {
            buf[263] = (byte) i;
            if (sha1_32(buf) == 870170820) {
                break;
            }
        }

        // 5 values, -91 to -87.
        for (int i = -91; i < -86; i++) {
            buf[264] = (byte) i;
            if (sha1_32(buf) == -1678391716) {
                break;
            }
        }

        // 21 candidates, 36 to 56.
        for (int i = 36; i < 57; i++) {
            buf[265] = (byte) i;
            if (sha1_32(buf) == 159324696) {
                break;
            }
        }

        // 5 values, -105 to -101.
        for (int i = -105; i < -100; i++) {
            buf[266] = (byte) i;
            if (sha1_32(buf) == -1558548796) {
                break;
            }
        }

        // 20 candidates, -39 to -20.
        for (int i = -39; i < -19; i++) {
            buf[267] = (byte) i;
            if (sha1_32(buf) == 1580487330) {
                break;
            }
        }

        // 18 values, -87 to -70.
        for (int i = -87; i < -69; i++) {
            buf[268] = (byte) i;
            if (sha1_32(buf) == -2100675259) {
                break;
            }
        }

        // 15 candidates, 62 to 76.
        for (int i = 62; i < 77; i++) {
            buf[269] = (byte) i;
            if (sha1_32(buf) == 580329748) {
                break;
            }
        }

        // 15 values, 44 to 58.
        for (int i = 44; i < 59; i++) {
            buf[270] = (byte) i;
            if (sha1_32(buf) == 2069184111) {
                break;
            }
        }

        // 17 candidates, 111 to 127.
        for (int i = 111; i < 128; i++) {
            buf[271] = (byte) i;
            if (sha1_32(buf) == -42702504) {
                break;
            }
        }

        // 25 values, -128 to -104.
        for (int i = -128; i < -103; i++) {
            buf[272] = (byte) i;
            if (sha1_32(buf) == 639054398) {
                break;
            }
        }

        // 13 candidates, 60 to 72.
        for (int i = 60; i < 73; i++) {
            buf[273] = (byte) i;
            if (sha1_32(buf) == -274222602) {
                break;
            }
        }

        // 9 values, -5 to 3, including 0, ruled out after a matched previous step because the
        // targets differ.
        for (int i = -5; i < 4; i++) {
            buf[274] = (byte) i;
            if (sha1_32(buf) == -1797823871) {
                break;
            }
        }

        // 11 candidates, -37 to -27.
        for (int i = -37; i < -26; i++) {
            buf[275] = (byte) i;
            if (sha1_32(buf) == -1806131427) {
                break;
            }
        }

        // 12 values, 116 to 127.
        for (int i = 116; i < 128; i++) {
            buf[276] = (byte) i;
            if (sha1_32(buf) == -1118247150) {
                break;
            }
        }

        // 21 candidates, -72 to -52.
        for (int i = -72; i < -51; i++) {
            buf[277] = (byte) i;
            if (sha1_32(buf) == -27087922) {
                break;
            }
        }

        // 20 values, -79 to -60.
        for (int i = -79; i < -59; i++) {
            buf[278] = (byte) i;
            if (sha1_32(buf) == -1759059610) {
                break;
            }
        }

        // 14 candidates, 96 to 109.
        for (int i = 96; i < 110; i++) {
            buf[279] = (byte) i;
            if (sha1_32(buf) == 499466348) {
                break;
            }
        }

        // 11 values, 31 to 41.
        for (int i = 31; i < 42; i++) {
            buf[280] = (byte) i;
            if (sha1_32(buf) == 1687858953) {
                break;
            }
        }

        // 14 candidates, 49 to 62.
        for (int i = 49; i < 63; i++) {
            buf[281] = (byte) i;
            if (sha1_32(buf) == -1702545339) {
                break;
            }
        }

        // 23 values, -21 to 1, with 0 inside; the targets here and at position 281 differ, so 0 is
        // passed over once that step has matched.
        for (int i = -21; i < 2; i++) {
            buf[282] = (byte) i;
            if (sha1_32(buf) == 1164602378) {
                break;
            }
        }

        // 22 candidates, -111 to -90.
        for (int i = -111; i < -89; i++) {
            buf[283] = (byte) i;
            if (sha1_32(buf) == 193463830) {
                break;
            }
        }

        // 7 values, 100 to 106.
        for (int i = 100; i < 107; i++) {
            buf[284] = (byte) i;
            if (sha1_32(buf) == 790208207) {
                break;
            }
        }

        // 24 candidates, 37 to 60.
        for (int i = 37; i < 61; i++) {
            buf[285] = (byte) i;
            if (sha1_32(buf) == 1038675384) {
                break;
            }
        }

        // 27 values, -83 to -57.
        for (int i = -83; i < -56; i++) {
            buf[286] = (byte) i;
            if (sha1_32(buf) == -1174436101) {
                break;
            }
        }

        // 30 candidates, 71 to 100.
        for (int i = 71; i < 101; i++) {
            buf[287] = (byte) i;
            if (sha1_32(buf) == 673059244) {
                break;
            }
        }

        // 21 values, -35 to -15.
        for (int i = -35; i < -14; i++) {
            buf[288] = (byte) i;
            if (sha1_32(buf) == -589363681) {
                break;
            }
        }

        // 14 candidates, 54 to 67.
        for (int i = 54; i < 68; i++) {
            buf[289] = (byte) i;
            if (sha1_32(buf) == 1539964583) {
                break;
            }
        }

        // 19 values, -116 to -98.
        for (int i = -116; i < -97; i++) {
            buf[290] = (byte) i;
            if (sha1_32(buf) == -1705684888) {
                break;
            }
        }

        // 27 candidates, 36 to 62.
        for (int i = 36; i < 63; i++) {
            buf[291] = (byte) i;
            if (sha1_32(buf) == -340318007) {
                break;
            }
        }

        // 8 values, -75 to -68.
        for (int i = -75; i < -67; i++) {
            buf[292] = (byte) i;
            if (sha1_32(buf) == -644362936) {
                break;
            }
        }

        // 16 candidates, 1 to 16.
        for (int i = 1; i < 17; i++) {
            buf[293] = (byte) i;
            if (sha1_32(buf) == 1299772860) {
                break;
            }
        }

        // 12 values, 17 to 28.
        for (int i = 17; i < 29; i++) {
            buf[294] = (byte) i;
            if (sha1_32(buf) == -1848728617) {
                break;
            }
        }

        // 9 candidates, -24 to -16.
        for (int i = -24; i < -15; i++) {
            buf[295] = (byte) i;
            if (sha1_32(buf) == -2056972875) {
                break;
            }
        }

        // 25 values, 75 to 99.
        for (int i = 75; i < 100; i++) {
            buf[296] = (byte) i;
            if (sha1_32(buf) == 1080950388) {
                break;
            }
        }

        // 29 candidates, -125 to -97.
        for (int i = -125; i < -96; i++) {
            buf[297] = (byte) i;
            if (sha1_32(buf) == 114726970) {
                break;
            }
        }

        // 20 values, 18 to 37.
        for (int i = 18; i < 38; i++) {
            buf[298] = (byte) i;
            if (sha1_32(buf) == -301426075) {
                break;
            }
        }

        // 21 candidates, -80 to -60.
        for (int i = -80; i < -59; i++) {
            buf[299] = (byte) i;
            if (sha1_32(buf) == -1991863629) {
                break;
            }
        }

        // 23 values, -45 to -23.
        for (int i = -45; i < -22; i++) {
            buf[300] = (byte) i;
            if (sha1_32(buf) == 423225741) {
                break;
            }
        }

        // 11 candidates, -128 to -118.
        for (int i = -128; i < -117; i++) {
            buf[301] = (byte) i;
            if (sha1_32(buf) == 1002900491) {
                break;
            }
        }

        // 9 values, 72 to 80.
        for (int i = 72; i < 81; i++) {
            buf[302] = (byte) i;
            if (sha1_32(buf) == -345416846) {
                break;
            }
        }

        // 13 candidates, 74 to 86.
        for (int i = 74; i < 87; i++) {
            buf[303] = (byte) i;
            if (sha1_32(buf) == 1407537214) {
                break;
            }
        }

        // 26 values, -127 to -102.
        for (int i = -127; i < -101; i++) {
            buf[304] = (byte) i;
            if (sha1_32(buf) == 340467900) {
                break;
            }
        }

        // 30 candidates, 57 to 86.
        for (int i = 57; i < 87; i++) {
            buf[305] = (byte) i;
            if (sha1_32(buf) == 2142911144) {
                break;
            }
        }

        // 8 values, -50 to -43.
        for (int i = -50; i < -42; i++) {
            buf[306] = (byte) i;
            if (sha1_32(buf) == 1356697510) {
                break;
            }
        }

        // 14 candidates, -60 to -47.
        for (int i = -60; i < -46; i++) {
            buf[307] = (byte) i;
            if (sha1_32(buf) == -138187329) {
                break;
            }
        }

        // 26 values, -33 to -8.
        for (int i = -33; i < -7; i++) {
            buf[308] = (byte) i;
            if (sha1_32(buf) == -779445995) {
                break;
            }
        }

        // 13 candidates, -91 to -79.
        for (int i = -91; i < -78; i++) {
            buf[309] = (byte) i;
            if (sha1_32(buf) == 1549118056) {
                break;
            }
        }

        // 16 values, -108 to -93.
        for (int i = -108; i < -92; i++) {
            buf[310] = (byte) i;
            if (sha1_32(buf) == 1590602004) {
                break;
            }
        }

        // 11 candidates, 37 to 47.
        for (int i = 37; i < 48; i++) {
            buf[311] = (byte) i;
            if (sha1_32(buf) == 326999581) {
                break;
            }
        }

        // 22 values, 31 to 52.
        for (int i = 31; i < 53; i++) {
            buf[312] = (byte) i;
            if (sha1_32(buf) == -399798434) {
                break;
            }
        }

        // 20 candidates, -50 to -31; the next loop repeats this target.
        for (int i = -50; i < -30; i++) {
            buf[313] = (byte) i;
            if (sha1_32(buf) == 236153105) {
                break;
            }
        }

        // Repeats the previous target. Candidate 0 recreates the exact buffer that met it, so
        // after a matched previous step this loop ends no later than 0 unless -13 to -1 collide
        // first; 29 candidates, -13 to 15.
        for (int i = -13; i < 16; i++) {
            buf[314] = (byte) i;
            if (sha1_32(buf) == 236153105) {
                break;
            }
        }

        // 13 values, 4 to 16.
        for (int i = 4; i < 17; i++) {
            buf[315] = (byte) i;
            if (sha1_32(buf) == -1519497597) {
                break;
            }
        }

        // 14 candidates, 45 to 58.
        for (int i = 45; i < 59; i++) {
            buf[316] = (byte) i;
            if (sha1_32(buf) == -1749142893) {
                break;
            }
        }

        // 11 values, 117 to 127.
        for (int i = 117; i < 128; i++) {
            buf[317] = (byte) i;
            if (sha1_32(buf) == -339106427) {
                break;
            }
        }

        // 3 candidates, -29 to -27.
        for (int i = -29; i < -26; i++) {
            buf[318] = (byte) i;
            if (sha1_32(buf) == -1512709374) {
                break;
            }
        }

        // 18 values, -86 to -69.
        for (int i = -86; i < -68; i++) {
            buf[319] = (byte) i;
            if (sha1_32(buf) == -1533534959) {
                break;
            }
        }

        // 16 candidates, 23 to 38.
        for (int i = 23; i < 39; i++) {
            buf[320] = (byte) i;
            if (sha1_32(buf) == 990251603) {
                break;
            }
        }

        // 13 values, 44 to 56.
        for (int i = 44; i < 57; i++) {
            buf[321] = (byte) i;
            if (sha1_32(buf) == 1763228050) {
                break;
            }
        }

        // 13 candidates, -56 to -44.
        for (int i = -56; i < -43; i++) {
            buf[322] = (byte) i;
            if (sha1_32(buf) == -718824713) {
                break;
            }
        }

        // 13 values, 76 to 88.
        for (int i = 76; i < 89; i++) {
            buf[323] = (byte) i;
            if (sha1_32(buf) == -691372669) {
                break;
            }
        }

        // 13 candidates, -42 to -30.
        for (int i = -42; i < -29; i++) {
            buf[324] = (byte) i;
            if (sha1_32(buf) == -1555516654) {
                break;
            }
        }

        // 5 values, -50 to -46.
        for (int i = -50; i < -45; i++) {
            buf[325] = (byte) i;
            if (sha1_32(buf) == 1237542843) {
                break;
            }
        }

        // 24 candidates, -128 to -105.
        for (int i = -128; i < -104; i++) {
            buf[326] = (byte) i;
            if (sha1_32(buf) == 647780734) {
                break;
            }
        }

        // 17 values, 1 to 17.
        for (int i = 1; i < 18; i++) {
            buf[327] = (byte) i;
            if (sha1_32(buf) == 1702830155) {
                break;
            }
        }

        // 22 candidates, -17 to 4, including 0, which cannot match after a matched previous step
        // since this target is new.
        for (int i = -17; i < 5; i++) {
            buf[328] = (byte) i;
            if (sha1_32(buf) == -132593884) {
                break;
            }
        }

        // 18 values, -42 to -25.
        for (int i = -42; i < -24; i++) {
            buf[329] = (byte) i;
            if (sha1_32(buf) == 1227252172) {
                break;
            }
        }

        // 14 candidates, 55 to 68.
        for (int i = 55; i < 69; i++) {
            buf[330] = (byte) i;
            if (sha1_32(buf) == -1279443238) {
                break;
            }
        }

        // 30 values, -20 to 9, with 0 in the middle; the previous target differs, so 0 is not the
        // result once position 330 has matched.
        for (int i = -20; i < 10; i++) {
            buf[331] = (byte) i;
            if (sha1_32(buf) == 1714346500) {
                break;
            }
        }

        // 9 candidates, -87 to -79.
        for (int i = -87; i < -78; i++) {
            buf[332] = (byte) i;
            if (sha1_32(buf) == -2089952357) {
                break;
            }
        }

        // 29 values, 17 to 45.
        for (int i = 17; i < 46; i++) {
            buf[333] = (byte) i;
            if (sha1_32(buf) == -2128921296) {
                break;
            }
        }

        // 15 candidates, 70 to 84.
        for (int i = 70; i < 85; i++) {
            buf[334] = (byte) i;
            if (sha1_32(buf) == -804794590) {
                break;
            }
        }

        // 13 values, 37 to 49.
        for (int i = 37; i < 50; i++) {
            buf[335] = (byte) i;
            if (sha1_32(buf) == -596719240) {
                break;
            }
        }

        // 5 candidates, 19 to 23.
        for (int i = 19; i < 24; i++) {
            buf[336] = (byte) i;
            if (sha1_32(buf) == -1681067157) {
                break;
            }
        }

        // 14 values, 60 to 73.
        for (int i = 60; i < 74; i++) {
            buf[337] = (byte) i;
            if (sha1_32(buf) == -1733361584) {
                break;
            }
        }

        // 15 candidates, 15 to 29.
        for (int i = 15; i < 30; i++) {
            buf[338] = (byte) i;
            if (sha1_32(buf) == -1838118861) {
                break;
            }
        }

        // 15 values, 64 to 78.
        for (int i = 64; i < 79; i++) {
            buf[339] = (byte) i;
            if (sha1_32(buf) == 1976271285) {
                break;
            }
        }

        // 4 candidates, -58 to -55.
        for (int i = -58; i < -54; i++) {
            buf[340] = (byte) i;
            if (sha1_32(buf) == -2049962283) {
                break;
            }
        }

        // 22 values, 87 to 108.
        for (int i = 87; i < 109; i++) {
            buf[341] = (byte) i;
            if (sha1_32(buf) == 678165240) {
                break;
            }
        }

        // 17 candidates, -51 to -35.
        for (int i = -51; i < -34; i++) {
            buf[342] = (byte) i;
            if (sha1_32(buf) == 1383511850) {
                break;
            }
        }

        // 3 values, 66 to 68.
        for (int i = 66; i < 69; i++) {
            buf[343] = (byte) i;
            if (sha1_32(buf) == -1023248228) {
                break;
            }
        }

        // 4 candidates, 7 to 10.
        for (int i = 7; i < 11; i++) {
            buf[344] = (byte) i;
            if (sha1_32(buf) == 458311205) {
                break;
            }
        }

        // 16 values, -21 to -6.
        for (int i = -21; i < -5; i++) {
            buf[345] = (byte) i;
            if (sha1_32(buf) == -293957864) {
                break;
            }
        }

        // 4 candidates, 124 to 127, the top of the byte range.
        for (int i = 124; i < 128; i++) {
            buf[346] = (byte) i;
            if (sha1_32(buf) == -1747600640) {
                break;
            }
        }

        // 14 values, -23 to -10.
        for (int i = -23; i < -9; i++) {
            buf[347] = (byte) i;
            if (sha1_32(buf) == -578398484) {
                break;
            }
        }

        // 28 candidates, -16 to 11, including 0, ruled out after a matched previous step by the
        // differing targets.
        for (int i = -16; i < 12; i++) {
            buf[348] = (byte) i;
            if (sha1_32(buf) == -668215995) {
                break;
            }
        }

        // 22 values, 16 to 37.
        for (int i = 16; i < 38; i++) {
            buf[349] = (byte) i;
            if (sha1_32(buf) == -1862091807) {
                break;
            }
        }

        // 21 candidates, -120 to -100.
        for (int i = -120; i < -99; i++) {
            buf[350] = (byte) i;
            if (sha1_32(buf) == -1594127143) {
                break;
            }
        }

        // 14 values, -39 to -26.
        for (int i = -39; i < -25; i++) {
            buf[351] = (byte) i;
            if (sha1_32(buf) == -1351357514) {
                break;
            }
        }

        // 8 candidates, 95 to 102.
        for (int i = 95; i < 103; i++) {
            buf[352] = (byte) i;
            if (sha1_32(buf) == 1123217437) {
                break;
            }
        }

        // 6 values, -11 to -6.
        for (int i = -11; i < -5; i++) {
            buf[353] = (byte) i;
            if (sha1_32(buf) == 224357633) {
                break;
            }
        }

        // 20 candidates, 98 to 117.
        for (int i = 98; i < 118; i++) {
            buf[354] = (byte) i;
            if (sha1_32(buf) == -1654372680) {
                break;
            }
        }

        // 7 values, -19 to -13.
        for (int i = -19; i < -12; i++) {
            buf[355] = (byte) i;
            if (sha1_32(buf) == -158523141) {
                break;
            }
        }

        // Two candidates, -10 and -9; -9 remains after any miss on -10.
        for (int i = -10; i < -8; i++) {
            buf[356] = (byte) i;
            if (sha1_32(buf) == 914837421) {
                break;
            }
        }

        // 3 values, 46 to 48.
        for (int i = 46; i < 49; i++) {
            buf[357] = (byte) i;
            if (sha1_32(buf) == -197236190) {
                break;
            }
        }

        // 21 candidates, 33 to 53.
        for (int i = 33; i < 54; i++) {
            buf[358] = (byte) i;
            if (sha1_32(buf) == -931553229) {
                break;
            }
        }

        // 29 values, -86 to -58.
        for (int i = -86; i < -57; i++) {
            buf[359] = (byte) i;
            if (sha1_32(buf) == 1074687848) {
                break;
            }
        }

        // 13 candidates, -61 to -49.
        for (int i = -61; i < -48; i++) {
            buf[360] = (byte) i;
            if (sha1_32(buf) == -1121991106) {
                break;
            }
        }

        // 11 values, -60 to -50.
        for (int i = -60; i < -49; i++) {
            buf[361] = (byte) i;
            if (sha1_32(buf) == 1350105515) {
                break;
            }
        }

        // 24 candidates, -9 to 14, with 0 inside, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -9; i < 15; i++) {
            buf[362] = (byte) i;
            if (sha1_32(buf) == -1768020829) {
                break;
            }
        }

        // 20 values, -128 to -109.
        for (int i = -128; i < -108; i++) {
            buf[363] = (byte) i;
            if (sha1_32(buf) == 1346342510) {
                break;
            }
        }

        // 3 candidates, 42 to 44.
        for (int i = 42; i < 45; i++) {
            buf[364] = (byte) i;
            if (sha1_32(buf) == 52954784) {
                break;
            }
        }

        // 20 values, -47 to -28.
        for (int i = -47; i < -27; i++) {
            buf[365] = (byte) i;
            if (sha1_32(buf) == -694966241) {
                break;
            }
        }

        // 24 candidates, -109 to -86.
        for (int i = -109; i < -85; i++) {
            buf[366] = (byte) i;
            if (sha1_32(buf) == -1451612351) {
                break;
            }
        }

        // 27 values, -109 to -83, starting at the same value as the loop before.
        for (int i = -109; i < -82; i++) {
            buf[367] = (byte) i;
            if (sha1_32(buf) == 1701311045) {
                break;
            }
        }

        // 15 candidates, -34 to -20.
        for (int i = -34; i < -19; i++) {
            buf[368] = (byte) i;
            if (sha1_32(buf) == 570241759) {
                break;
            }
        }

        // 21 values, -68 to -48.
        for (int i = -68; i < -47; i++) {
            buf[369] = (byte) i;
            if (sha1_32(buf) == 1717470404) {
                break;
            }
        }

        // 16 candidates, 83 to 98.
        for (int i = 83; i < 99; i++) {
            buf[370] = (byte) i;
            if (sha1_32(buf) == -1998452393) {
                break;
            }
        }

        // 21 values, 25 to 45.
        for (int i = 25; i < 46; i++) {
            buf[371] = (byte) i;
            if (sha1_32(buf) == 1112161199) {
                break;
            }
        }

        // 16 candidates, -34 to -19.
        for (int i = -34; i < -18; i++) {
            buf[372] = (byte) i;
            if (sha1_32(buf) == -1881453407) {
                break;
            }
        }

        // 15 values, -124 to -110.
        for (int i = -124; i < -109; i++) {
            buf[373] = (byte) i;
            if (sha1_32(buf) == -1761363937) {
                break;
            }
        }

        // 13 candidates, 1 to 13.
        for (int i = 1; i < 14; i++) {
            buf[374] = (byte) i;
            if (sha1_32(buf) == -1999889761) {
                break;
            }
        }

        // 18 values, 24 to 41.
        for (int i = 24; i < 42; i++) {
            buf[375] = (byte) i;
            if (sha1_32(buf) == 593297322) {
                break;
            }
        }

        // 17 candidates, -106 to -90.
        for (int i = -106; i < -89; i++) {
            buf[376] = (byte) i;
            if (sha1_32(buf) == 122093607) {
                break;
            }
        }

        // 12 values, -49 to -38.
        for (int i = -49; i < -37; i++) {
            buf[377] = (byte) i;
            if (sha1_32(buf) == -2038450868) {
                break;
            }
        }

        // 24 candidates, 1 to 24.
        for (int i = 1; i < 25; i++) {
            buf[378] = (byte) i;
            if (sha1_32(buf) == 1685077623) {
                break;
            }
        }

        // 24 values, -54 to -31.
        for (int i = -54; i < -30; i++) {
            buf[379] = (byte) i;
            if (sha1_32(buf) == 1785998893) {
                break;
            }
        }

        // 24 candidates, -47 to -24.
        for (int i = -47; i < -23; i++) {
            buf[380] = (byte) i;
            if (sha1_32(buf) == -527630188) {
                break;
            }
        }

        // 25 values, 103 to 127.
        for (int i = 103; i < 128; i++) {
            buf[381] = (byte) i;
            if (sha1_32(buf) == 1941737111) {
                break;
            }
        }

        // 17 candidates, 56 to 72.
        for (int i = 56; i < 73; i++) {
            buf[382] = (byte) i;
            if (sha1_32(buf) == -1644198127) {
                break;
            }
        }

        // 12 values, 4 to 15.
        for (int i = 4; i < 16; i++) {
            buf[383] = (byte) i;
            if (sha1_32(buf) == 1248917355) {
                break;
            }
        }

        // 27 candidates, -84 to -58.
        for (int i = -84; i < -57; i++) {
            buf[384] = (byte) i;
            if (sha1_32(buf) == 1592539235) {
                break;
            }
        }

        // 25 values, -69 to -45.
        for (int i = -69; i < -44; i++) {
            buf[385] = (byte) i;
            if (sha1_32(buf) == 1365892420) {
                break;
            }
        }

        // 6 candidates, -31 to -26.
        for (int i = -31; i < -25; i++) {
            buf[386] = (byte) i;
            if (sha1_32(buf) == -23737108) {
                break;
            }
        }

        // 19 values, -93 to -75.
        for (int i = -93; i < -74; i++) {
            buf[387] = (byte) i;
            if (sha1_32(buf) == -41591260) {
                break;
            }
        }

        // 13 candidates, -54 to -42.
        for (int i = -54; i < -41; i++) {
            buf[388] = (byte) i;
            if (sha1_32(buf) == -2036246271) {
                break;
            }
        }

        // 7 values, 47 to 53.
        for (int i = 47; i < 54; i++) {
            buf[389] = (byte) i;
            if (sha1_32(buf) == -1370015010) {
                break;
            }
        }

        // 18 candidates, 96 to 113.
        for (int i = 96; i < 114; i++) {
            buf[390] = (byte) i;
            if (sha1_32(buf) == 588738459) {
                break;
            }
        }

        // 15 values, 113 to 127.
        for (int i = 113; i < 128; i++) {
            buf[391] = (byte) i;
            if (sha1_32(buf) == -48441259) {
                break;
            }
        }

        // 15 candidates, -104 to -90.
        for (int i = -104; i < -89; i++) {
            buf[392] = (byte) i;
            if (sha1_32(buf) == -419668539) {
                break;
            }
        }

        // 15 values, 66 to 80.
        for (int i = 66; i < 81; i++) {
            buf[393] = (byte) i;
            if (sha1_32(buf) == -1250697048) {
                break;
            }
        }

        // 28 candidates, -66 to -39.
        for (int i = -66; i < -38; i++) {
            buf[394] = (byte) i;
            if (sha1_32(buf) == 227529399) {
                break;
            }
        }

        // 18 values, 4 to 21.
        for (int i = 4; i < 22; i++) {
            buf[395] = (byte) i;
            if (sha1_32(buf) == 1747024938) {
                break;
            }
        }

        // 18 candidates, 89 to 106.
        for (int i = 89; i < 107; i++) {
            buf[396] = (byte) i;
            if (sha1_32(buf) == 93225370) {
                break;
            }
        }

        // 26 values, 24 to 49.
        for (int i = 24; i < 50; i++) {
            buf[397] = (byte) i;
            if (sha1_32(buf) == -723599167) {
                break;
            }
        }

        // 14 candidates, -43 to -30.
        for (int i = -43; i < -29; i++) {
            buf[398] = (byte) i;
            if (sha1_32(buf) == 896493299) {
                break;
            }
        }

        // 12 values, -41 to -30.
        for (int i = -41; i < -29; i++) {
            buf[399] = (byte) i;
            if (sha1_32(buf) == 1269666796) {
                break;
            }
        }

        // 16 candidates, 38 to 53.
        for (int i = 38; i < 54; i++) {
            buf[400] = (byte) i;
            if (sha1_32(buf) == -774055780) {
                break;
            }
        }

        // 18 values, 9 to 26.
        for (int i = 9; i < 27; i++) {
            buf[401] = (byte) i;
            if (sha1_32(buf) == 1712760914) {
                break;
            }
        }

        // 8 candidates, -96 to -89.
        for (int i = -96; i < -88; i++) {
            buf[402] = (byte) i;
            if (sha1_32(buf) == 426117932) {
                break;
            }
        }

        // 13 values, 4 to 16.
        for (int i = 4; i < 17; i++) {
            buf[403] = (byte) i;
            if (sha1_32(buf) == -994540795) {
                break;
            }
        }

        // 11 candidates, -48 to -38.
        for (int i = -48; i < -37; i++) {
            buf[404] = (byte) i;
            if (sha1_32(buf) == -1858492632) {
                break;
            }
        }

        // 20 values, -32 to -13.
        for (int i = -32; i < -12; i++) {
            buf[405] = (byte) i;
            if (sha1_32(buf) == 358833304) {
                break;
            }
        }

        // 19 candidates, 4 to 22.
        for (int i = 4; i < 23; i++) {
            buf[406] = (byte) i;
            if (sha1_32(buf) == 1635537776) {
                break;
            }
        }

        // 21 values, 53 to 73.
        for (int i = 53; i < 74; i++) {
            buf[407] = (byte) i;
            if (sha1_32(buf) == 813234442) {
                break;
            }
        }

        // 10 candidates, -40 to -31.
        for (int i = -40; i < -30; i++) {
            buf[408] = (byte) i;
            if (sha1_32(buf) == -695695144) {
                break;
            }
        }

        // 12 values, -127 to -116.
        for (int i = -127; i < -115; i++) {
            buf[409] = (byte) i;
            if (sha1_32(buf) == 1276658224) {
                break;
            }
        }

        // 9 candidates, -52 to -44.
        for (int i = -52; i < -43; i++) {
            buf[410] = (byte) i;
            if (sha1_32(buf) == 969838064) {
                break;
            }
        }

        // 23 values, 2 to 24.
        for (int i = 2; i < 25; i++) {
            buf[411] = (byte) i;
            if (sha1_32(buf) == -1583743480) {
                break;
            }
        }

        // 28 candidates, 32 to 59.
        for (int i = 32; i < 60; i++) {
            buf[412] = (byte) i;
            if (sha1_32(buf) == -1495167455) {
                break;
            }
        }

        // 23 values, -12 to 10, including 0, which by the position 5 rule is not picked after a
        // matched previous step here.
        for (int i = -12; i < 11; i++) {
            buf[413] = (byte) i;
            if (sha1_32(buf) == 1510990449) {
                break;
            }
        }

        // 21 candidates, 103 to 123.
        for (int i = 103; i < 124; i++) {
            buf[414] = (byte) i;
            if (sha1_32(buf) == 574923463) {
                break;
            }
        }

        // 6 values, -126 to -121.
        for (int i = -126; i < -120; i++) {
            buf[415] = (byte) i;
            if (sha1_32(buf) == 992220639) {
                break;
            }
        }

        // 18 candidates, 63 to 80.
        for (int i = 63; i < 81; i++) {
            buf[416] = (byte) i;
            if (sha1_32(buf) == 1645207491) {
                break;
            }
        }

        // 24 values, -92 to -69.
        for (int i = -92; i < -68; i++) {
            buf[417] = (byte) i;
            if (sha1_32(buf) == 1172388744) {
                break;
            }
        }

        // 9 candidates, 119 to 127.
        for (int i = 119; i < 128; i++) {
            buf[418] = (byte) i;
            if (sha1_32(buf) == -133621636) {
                break;
            }
        }

        // 27 values, -121 to -95; the next loop reuses this target.
        for (int i = -121; i < -94; i++) {
            buf[419] = (byte) i;
            if (sha1_32(buf) == 128208872) {
                break;
            }
        }

        // Reuses the previous target, so candidate 0, which rebuilds the buffer that met it, ends
        // the loop unless -5 to -1 collide first or the previous step missed; 11 values, -5 to 5.
        for (int i = -5; i < 6; i++) {
            buf[420] = (byte) i;
            if (sha1_32(buf) == 128208872) {
                break;
            }
        }

        // 23 candidates, 70 to 92.
        for (int i = 70; i < 93; i++) {
            buf[421] = (byte) i;
            if (sha1_32(buf) == -2139954202) {
                break;
            }
        }

        // 4 values, -84 to -81.
        for (int i = -84; i < -80; i++) {
            buf[422] = (byte) i;
            if (sha1_32(buf) == 1698919675) {
                break;
            }
        }

        // 13 candidates, -76 to -64.
        for (int i = -76; i < -63; i++) {
            buf[423] = (byte) i;
            if (sha1_32(buf) == 1263659684) {
                break;
            }
        }

        // 23 values, 2 to 24.
        for (int i = 2; i < 25; i++) {
            buf[424] = (byte) i;
            if (sha1_32(buf) == -589475348) {
                break;
            }
        }

        // 12 candidates, 37 to 48.
        for (int i = 37; i < 49; i++) {
            buf[425] = (byte) i;
            if (sha1_32(buf) == 1539503618) {
                break;
            }
        }

        // 26 values, -52 to -27.
        for (int i = -52; i < -26; i++) {
            buf[426] = (byte) i;
            if (sha1_32(buf) == -1081989245) {
                break;
            }
        }

        // 15 candidates, -72 to -58.
        for (int i = -72; i < -57; i++) {
            buf[427] = (byte) i;
            if (sha1_32(buf) == 283022588) {
                break;
            }
        }

        // 23 values, -118 to -96.
        for (int i = -118; i < -95; i++) {
            buf[428] = (byte) i;
            if (sha1_32(buf) == -2049648551) {
                break;
            }
        }

        // 23 candidates, 15 to 37.
        for (int i = 15; i < 38; i++) {
            buf[429] = (byte) i;
            if (sha1_32(buf) == -951550184) {
                break;
            }
        }

        // 5 values, -33 to -29.
        for (int i = -33; i < -28; i++) {
            buf[430] = (byte) i;
            if (sha1_32(buf) == 1427662204) {
                break;
            }
        }

        // 21 candidates, -100 to -80.
        for (int i = -100; i < -79; i++) {
            buf[431] = (byte) i;
            if (sha1_32(buf) == 1141562180) {
                break;
            }
        }

        // 16 values, 94 to 109.
        for (int i = 94; i < 110; i++) {
            buf[432] = (byte) i;
            if (sha1_32(buf) == -1584729280) {
                break;
            }
        }

        // 24 candidates, 75 to 98.
        for (int i = 75; i < 99; i++) {
            buf[433] = (byte) i;
            if (sha1_32(buf) == 606764864) {
                break;
            }
        }

        // 26 values, 35 to 60.
        for (int i = 35; i < 61; i++) {
            buf[434] = (byte) i;
            if (sha1_32(buf) == 1440187057) {
                break;
            }
        }

        // 17 candidates, -108 to -92.
        for (int i = -108; i < -91; i++) {
            buf[435] = (byte) i;
            if (sha1_32(buf) == -2022825490) {
                break;
            }
        }

        // 23 values, 7 to 29.
        for (int i = 7; i < 30; i++) {
            buf[436] = (byte) i;
            if (sha1_32(buf) == -983572835) {
                break;
            }
        }

        // 7 candidates, 30 to 36.
        for (int i = 30; i < 37; i++) {
            buf[437] = (byte) i;
            if (sha1_32(buf) == 1363027760) {
                break;
            }
        }

        // Two values, -27 and -26; -26 stays after any miss on -27.
        for (int i = -27; i < -25; i++) {
            buf[438] = (byte) i;
            if (sha1_32(buf) == 347626540) {
                break;
            }
        }

        // 22 candidates, -65 to -44.
        for (int i = -65; i < -43; i++) {
            buf[439] = (byte) i;
            if (sha1_32(buf) == -1035625631) {
                break;
            }
        }

        // 6 values, -83 to -78.
        for (int i = -83; i < -77; i++) {
            buf[440] = (byte) i;
            if (sha1_32(buf) == -1228049651) {
                break;
            }
        }

        // 14 candidates, -25 to -12.
        for (int i = -25; i < -11; i++) {
            buf[441] = (byte) i;
            if (sha1_32(buf) == 2103059252) {
                break;
            }
        }

        // 12 values, -75 to -64.
        for (int i = -75; i < -63; i++) {
            buf[442] = (byte) i;
            if (sha1_32(buf) == -1422220199) {
                break;
            }
        }

        // 8 candidates, 21 to 28.
        for (int i = 21; i < 29; i++) {
            buf[443] = (byte) i;
            if (sha1_32(buf) == 227784526) {
                break;
            }
        }

        // 7 values, -60 to -54.
        for (int i = -60; i < -53; i++) {
            buf[444] = (byte) i;
            if (sha1_32(buf) == -1694495665) {
                break;
            }
        }

        // 21 candidates, -95 to -75.
        for (int i = -95; i < -74; i++) {
            buf[445] = (byte) i;
            if (sha1_32(buf) == -146675838) {
                break;
            }
        }

        // 21 values, -60 to -40.
        for (int i = -60; i < -39; i++) {
            buf[446] = (byte) i;
            if (sha1_32(buf) == -273940960) {
                break;
            }
        }

        // 11 candidates, -42 to -32.
        for (int i = -42; i < -31; i++) {
            buf[447] = (byte) i;
            if (sha1_32(buf) == -1546717028) {
                break;
            }
        }

        // 12 values, -125 to -114.
        for (int i = -125; i < -113; i++) {
            buf[448] = (byte) i;
            if (sha1_32(buf) == -1827615582) {
                break;
            }
        }

        // 9 candidates, 68 to 76.
        for (int i = 68; i < 77; i++) {
            buf[449] = (byte) i;
            if (sha1_32(buf) == 1395643546) {
                break;
            }
        }

        // 5 values, 24 to 28.
        for (int i = 24; i < 29; i++) {
            buf[450] = (byte) i;
            if (sha1_32(buf) == -1423155575) {
                break;
            }
        }

        // 24 candidates, 35 to 58.
        for (int i = 35; i < 59; i++) {
            buf[451] = (byte) i;
            if (sha1_32(buf) == -1281927034) {
                break;
            }
        }

        // 16 values, -99 to -84.
        for (int i = -99; i < -83; i++) {
            buf[452] = (byte) i;
            if (sha1_32(buf) == -488881838) {
                break;
            }
        }

        // 25 candidates, 100 to 124.
        for (int i = 100; i < 125; i++) {
            buf[453] = (byte) i;
            if (sha1_32(buf) == -1417953633) {
                break;
            }
        }

        // 25 values, -7 to 17, with 0 inside, which cannot match after a matched previous step
        // because the previous target differs.
        for (int i = -7; i < 18; i++) {
            buf[454] = (byte) i;
            if (sha1_32(buf) == -1814592632) {
                break;
            }
        }

        // 13 candidates, 51 to 63.
        for (int i = 51; i < 64; i++) {
            buf[455] = (byte) i;
            if (sha1_32(buf) == 266191955) {
                break;
            }
        }

        // 24 values, 72 to 95.
        for (int i = 72; i < 96; i++) {
            buf[456] = (byte) i;
            if (sha1_32(buf) == 1982842378) {
                break;
            }
        }

        // 20 candidates, 6 to 25.
        for (int i = 6; i < 26; i++) {
            buf[457] = (byte) i;
            if (sha1_32(buf) == -1424689021) {
                break;
            }
        }

        // 19 values, -94 to -76.
        for (int i = -94; i < -75; i++) {
            buf[458] = (byte) i;
            if (sha1_32(buf) == -1132410058) {
                break;
            }
        }

        // 17 candidates, -3 to 13, including 0, again excluded by the differing targets once the
        // previous step has matched.
        for (int i = -3; i < 14; i++) {
            buf[459] = (byte) i;
            if (sha1_32(buf) == -1672867049) {
                break;
            }
        }

        // 8 values, 101 to 108.
        for (int i = 101; i < 109; i++) {
            buf[460] = (byte) i;
            if (sha1_32(buf) == -1913857372) {
                break;
            }
        }

        // 8 candidates, 31 to 38.
        for (int i = 31; i < 39; i++) {
            buf[461] = (byte) i;
            if (sha1_32(buf) == 1200618049) {
                break;
            }
        }

        // 8 values, 103 to 110.
        for (int i = 103; i < 111; i++) {
            buf[462] = (byte) i;
            if (sha1_32(buf) == 1528628267) {
                break;
            }
        }

        // 15 candidates, -52 to -38.
        for (int i = -52; i < -37; i++) {
            buf[463] = (byte) i;
            if (sha1_32(buf) == 1518037170) {
                break;
            }
        }

        // 21 values, 103 to 123.
        for (int i = 103; i < 124; i++) {
            buf[464] = (byte) i;
            if (sha1_32(buf) == -2112937020) {
                break;
            }
        }

        // 23 candidates, -24 to -2.
        for (int i = -24; i < -1; i++) {
            buf[465] = (byte) i;
            if (sha1_32(buf) == 1465408691) {
                break;
            }
        }

        // 15 values, -27 to -13.
        for (int i = -27; i < -12; i++) {
            buf[466] = (byte) i;
            if (sha1_32(buf) == 742432404) {
                break;
            }
        }

        // 11 candidates, -50 to -40.
        for (int i = -50; i < -39; i++) {
            buf[467] = (byte) i;
            if (sha1_32(buf) == -1315508334) {
                break;
            }
        }

        // 12 values, -74 to -63.
        for (int i = -74; i < -62; i++) {
            buf[468] = (byte) i;
            if (sha1_32(buf) == -702146630) {
                break;
            }
        }

        // 14 candidates, -42 to -29.
        for (int i = -42; i < -28; i++) {
            buf[469] = (byte) i;
            if (sha1_32(buf) == -1746254119) {
                break;
            }
        }

        // 7 values, 72 to 78.
        for (int i = 72; i < 79; i++) {
            buf[470] = (byte) i;
            if (sha1_32(buf) == 96386713) {
                break;
            }
        }

        // 10 candidates, 35 to 44.
        for (int i = 35; i < 45; i++) {
            buf[471] = (byte) i;
            if (sha1_32(buf) == 10115632) {
                break;
            }
        }

        // 20 values, -31 to -12.
        for (int i = -31; i < -11; i++) {
            buf[472] = (byte) i;
            if (sha1_32(buf) == 1494363061) {
                break;
            }
        }

        // 17 candidates, 86 to 102.
        for (int i = 86; i < 103; i++) {
            buf[473] = (byte) i;
            if (sha1_32(buf) == -1847056907) {
                break;
            }
        }

        // 24 values, -118 to -95.
        for (int i = -118; i < -94; i++) {
            buf[474] = (byte) i;
            if (sha1_32(buf) == 25926048) {
                break;
            }
        }

        // 7 candidates, 41 to 47.
        for (int i = 41; i < 48; i++) {
            buf[475] = (byte) i;
            if (sha1_32(buf) == -1315090036) {
                break;
            }
        }

        // 18 values, -20 to -3.
        for (int i = -20; i < -2; i++) {
            buf[476] = (byte) i;
            if (sha1_32(buf) == 1242666969) {
                break;
            }
        }

        // 23 candidates, -8 to 14, including 0, which cannot be chosen after a matched previous
        // step because this target is new.
        for (int i = -8; i < 15; i++) {
            buf[477] = (byte) i;
            if (sha1_32(buf) == 1506875037) {
                break;
            }
        }

        // 7 values, -82 to -76.
        for (int i = -82; i < -75; i++) {
            buf[478] = (byte) i;
            if (sha1_32(buf) == 1535076995) {
                break;
            }
        }

        // 18 candidates, 65 to 82.
        for (int i = 65; i < 83; i++) {
            buf[479] = (byte) i;
            if (sha1_32(buf) == 1997701344) {
                break;
            }
        }

        // 16 values, -89 to -74.
        for (int i = -89; i < -73; i++) {
            buf[480] = (byte) i;
            if (sha1_32(buf) == -1232655189) {
                break;
            }
        }

        // 16 candidates, 58 to 73.
        for (int i = 58; i < 74; i++) {
            buf[481] = (byte) i;
            if (sha1_32(buf) == 1652506601) {
                break;
            }
        }

        // 26 values, -64 to -39.
        for (int i = -64; i < -38; i++) {
            buf[482] = (byte) i;
            if (sha1_32(buf) == -2090827815) {
                break;
            }
        }

        // 12 candidates, 56 to 67.
        for (int i = 56; i < 68; i++) {
            buf[483] = (byte) i;
            if (sha1_32(buf) == 2134050513) {
                break;
            }
        }

        // 11 values, -78 to -68.
        for (int i = -78; i < -67; i++) {
            buf[484] = (byte) i;
            if (sha1_32(buf) == -163568042) {
                break;
            }
        }

        // 12 candidates, -75 to -64.
        for (int i = -75; i < -63; i++) {
            buf[485] = (byte) i;
            if (sha1_32(buf) == 501536482) {
                break;
            }
        }

        // 11 values, -11 to -1; the exclusive bound 0 keeps 0 out of this range.
        for (int i = -11; i < 0; i++) {
            buf[486] = (byte) i;
            if (sha1_32(buf) == 2038012462) {
                break;
            }
        }

        // 13 candidates, -120 to -108.
        for (int i = -120; i < -107; i++) {
            buf[487] = (byte) i;
            if (sha1_32(buf) == -1910711320) {
                break;
            }
        }

        // 13 values, 99 to 111.
        for (int i = 99; i < 112; i++) {
            buf[488] = (byte) i;
            if (sha1_32(buf) == 835391691) {
                break;
            }
        }

        // 8 candidates, 76 to 83.
        for (int i = 76; i < 84; i++) {
            buf[489] = (byte) i;
            if (sha1_32(buf) == -447170586) {
                break;
            }
        }

        // 16 values, 105 to 120.
        for (int i = 105; i < 121; i++) {
            buf[490] = (byte) i;
            if (sha1_32(buf) == 280310241) {
                break;
            }
        }

        // 17 candidates, -55 to -39.
        for (int i = -55; i < -38; i++) {
            buf[491] = (byte) i;
            if (sha1_32(buf) == 1567908764) {
                break;
            }
        }

        // 15 values, 86 to 100.
        for (int i = 86; i < 101; i++) {
            buf[492] = (byte) i;
            if (sha1_32(buf) == -303087509) {
                break;
            }
        }

        // 27 candidates, 29 to 55.
        for (int i = 29; i < 56; i++) {
            buf[493] = (byte) i;
            if (sha1_32(buf) == 998700122) {
                break;
            }
        }

        // 15 values, 38 to 52.
        for (int i = 38; i < 53; i++) {
            buf[494] = (byte) i;
            if (sha1_32(buf) == -546427455) {
                break;
            }
        }

        // One candidate only, so this position is fixed at the loop's start value no matter what
        // the hash returns.
        for (int i = -18; i < -17; i++) {
            buf[495] = (byte) i;
            if (sha1_32(buf) == 100038278) {
                break;
            }
        }

        // 20 values, 83 to 102; this target is computed over the fixed byte just before it.
        for (int i = 83; i < 103; i++) {
            buf[496] = (byte) i;
            if (sha1_32(buf) == 600283085) {
                break;
            }
        }

        // 14 candidates, 74 to 87.
        for (int i = 74; i < 88; i++) {
            buf[497] = (byte) i;
            if (sha1_32(buf) == -737024301) {
                break;
            }
        }

        // 18 values, -91 to -74.
        for (int i = -91; i < -73; i++) {
            buf[498] = (byte) i;
            if (sha1_32(buf) == 1524107072) {
                break;
            }
        }

        // 21 candidates, 49 to 69.
        for (int i = 49; i < 70; i++) {
            buf[499] = (byte) i;
            if (sha1_32(buf) == 1334048607) {
                break;
            }
        }

        // 21 values, 23 to 43.
        for (int i = 23; i < 44; i++) {
            buf[500] = (byte) i;
            if (sha1_32(buf) == -2082381462) {
                break;
            }
        }

        // 8 candidates, -54 to -47.
        for (int i = -54; i < -46; i++) {
            buf[501] = (byte) i;
            if (sha1_32(buf) == -2144373132) {
                break;
            }
        }

        // 12 values, 81 to 92.
        for (int i = 81; i < 93; i++) {
            buf[502] = (byte) i;
            if (sha1_32(buf) == 1566678762) {
                break;
            }
        }

        // 27 candidates, 81 to 107.
        for (int i = 81; i < 108; i++) {
            buf[503] = (byte) i;
            if (sha1_32(buf) == 2007792331) {
                break;
            }
        }

        // 23 values, -75 to -53.
        for (int i = -75; i < -52; i++) {
            buf[504] = (byte) i;
            if (sha1_32(buf) == -1022715011) {
                break;
            }
        }

        // 22 candidates, -17 to 4, with 0 inside; since the previous target differs, 0 is not the
        // result once that step has matched.
        for (int i = -17; i < 5; i++) {
            buf[505] = (byte) i;
            if (sha1_32(buf) == 1446849688) {
                break;
            }
        }

        // 23 values, 82 to 104.
        for (int i = 82; i < 105; i++) {
            buf[506] = (byte) i;
            if (sha1_32(buf) == -1203563686) {
                break;
            }
        }

        // 25 candidates, 19 to 43.
        for (int i = 19; i < 44; i++) {
            buf[507] = (byte) i;
            if (sha1_32(buf) == -1189618892) {
                break;
            }
        }

        // 17 values, 83 to 99.
        for (int i = 83; i < 100; i++) {
            buf[508] = (byte) i;
            if (sha1_32(buf) == 382031890) {
                break;
            }
        }

        // 20 candidates, 47 to 66.
        for (int i = 47; i < 67; i++) {
            buf[509] = (byte) i;
            if (sha1_32(buf) == -37697900) {
                break;
            }
        }

        // 13 values, -43 to -31.
        for (int i = -43; i < -30; i++) {
            buf[510] = (byte) i;
            if (sha1_32(buf) == 1754778480) {
                break;
            }
        }

        // 23 candidates, 90 to 112.
        for (int i = 90; i < 113; i++) {
            buf[511] = (byte) i;
            if (sha1_32(buf) == -178686723) {
                break;
            }
        }

        // 28 values, 87 to 114.
        for (int i = 87; i < 115; i++) {
            buf[512] = (byte) i;
            if (sha1_32(buf) == 1593647939) {
                break;
            }
        }

        // 17 candidates, 85 to 101.
        for (int i = 85; i < 102; i++) {
            buf[513] = (byte) i;
            if (sha1_32(buf) == -2039360751) {
                break;
            }
        }

        // 12 values, 45 to 56.
        for (int i = 45; i < 57; i++) {
            buf[514] = (byte) i;
            if (sha1_32(buf) == 1211726398) {
                break;
            }
        }

        // 22 candidates, -9 to 12, including 0, ruled out after a matched previous step by the
        // differing targets.
        for (int i = -9; i < 13; i++) {
            buf[515] = (byte) i;
            if (sha1_32(buf) == -509882620) {
                break;
            }
        }

        // 6 values, 44 to 49.
        for (int i = 44; i < 50; i++) {
            buf[516] = (byte) i;
            if (sha1_32(buf) == 76672376) {
                break;
            }
        }

        // 16 candidates, -100 to -85.
        for (int i = -100; i < -84; i++) {
            buf[517] = (byte) i;
            if (sha1_32(buf) == -1075685950) {
                break;
            }
        }

        // 16 values, 3 to 18.
        for (int i = 3; i < 19; i++) {
            buf[518] = (byte) i;
            if (sha1_32(buf) == 429625721) {
                break;
            }
        }

        // 29 candidates, 14 to 42.
        for (int i = 14; i < 43; i++) {
            buf[519] = (byte) i;
            if (sha1_32(buf) == -1478903137) {
                break;
            }
        }

        // 4 values, 116 to 119.
        for (int i = 116; i < 120; i++) {
            buf[520] = (byte) i;
            if (sha1_32(buf) == 877192565) {
                break;
            }
        }

        // 17 candidates, -99 to -83.
        for (int i = -99; i < -82; i++) {
            buf[521] = (byte) i;
            if (sha1_32(buf) == 208338820) {
                break;
            }
        }

        // 12 values, -127 to -116.
        for (int i = -127; i < -115; i++) {
            buf[522] = (byte) i;
            if (sha1_32(buf) == -886261872) {
                break;
            }
        }

        // 18 candidates, 101 to 118.
        for (int i = 101; i < 119; i++) {
            buf[523] = (byte) i;
            if (sha1_32(buf) == 542940586) {
                break;
            }
        }

        // 22 values, 102 to 123.
        for (int i = 102; i < 124; i++) {
            buf[524] = (byte) i;
            if (sha1_32(buf) == -1811786544) {
                break;
            }
        }

        // 26 candidates, -118 to -93.
        for (int i = -118; i < -92; i++) {
            buf[525] = (byte) i;
            if (sha1_32(buf) == 1809952523) {
                break;
            }
        }

        // 19 values, 107 to 125.
        for (int i = 107; i < 126; i++) {
            buf[526] = (byte) i;
            if (sha1_32(buf) == 1518775049) {
                break;
            }
        }

        // 6 candidates, 18 to 23.
        for (int i = 18; i < 24; i++) {
            buf[527] = (byte) i;
            if (sha1_32(buf) == -1684534848) {
                break;
            }
        }

        // 18 values, 11 to 28.
        for (int i = 11; i < 29; i++) {
            buf[528] = (byte) i;
            if (sha1_32(buf) == -74449997) {
                break;
            }
        }

        // 6 candidates, -68 to -63.
        for (int i = -68; i < -62; i++) {
            buf[529] = (byte) i;
            if (sha1_32(buf) == 888233045) {
                break;
            }
        }

        // 15 values, -87 to -73.
        for (int i = -87; i < -72; i++) {
            buf[530] = (byte) i;
            if (sha1_32(buf) == -1701686755) {
                break;
            }
        }

        // 11 candidates, -77 to -67.
        for (int i = -77; i < -66; i++) {
            buf[531] = (byte) i;
            if (sha1_32(buf) == -54244900) {
                break;
            }
        }

        // 15 values, -21 to -7.
        for (int i = -21; i < -6; i++) {
            buf[532] = (byte) i;
            if (sha1_32(buf) == 156205787) {
                break;
            }
        }

        // 7 candidates, 65 to 71.
        for (int i = 65; i < 72; i++) {
            buf[533] = (byte) i;
            if (sha1_32(buf) == 1866541678) {
                break;
            }
        }

        // 21 values, -38 to -18.
        for (int i = -38; i < -17; i++) {
            buf[534] = (byte) i;
            if (sha1_32(buf) == 1153604408) {
                break;
            }
        }

        // 21 candidates, -11 to 9, with 0 inside, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -11; i < 10; i++) {
            buf[535] = (byte) i;
            if (sha1_32(buf) == -1329841568) {
                break;
            }
        }

        // 23 values, 85 to 107.
        for (int i = 85; i < 108; i++) {
            buf[536] = (byte) i;
            if (sha1_32(buf) == -968218287) {
                break;
            }
        }

        // 16 candidates, 73 to 88.
        for (int i = 73; i < 89; i++) {
            buf[537] = (byte) i;
            if (sha1_32(buf) == 1986418582) {
                break;
            }
        }

        // 20 values, -67 to -48.
        for (int i = -67; i < -47; i++) {
            buf[538] = (byte) i;
            if (sha1_32(buf) == -452262280) {
                break;
            }
        }

        // 18 candidates, 74 to 91.
        for (int i = 74; i < 92; i++) {
            buf[539] = (byte) i;
            if (sha1_32(buf) == -921591648) {
                break;
            }
        }

        // 21 values, 25 to 45.
        for (int i = 25; i < 46; i++) {
            buf[540] = (byte) i;
            if (sha1_32(buf) == 1406708520) {
                break;
            }
        }

        // 14 candidates, 47 to 60.
        for (int i = 47; i < 61; i++) {
            buf[541] = (byte) i;
            if (sha1_32(buf) == 1151931438) {
                break;
            }
        }

        // 20 values, 93 to 112.
        for (int i = 93; i < 113; i++) {
            buf[542] = (byte) i;
            if (sha1_32(buf) == 2014572758) {
                break;
            }
        }

        // 20 candidates, -53 to -34.
        for (int i = -53; i < -33; i++) {
            buf[543] = (byte) i;
            if (sha1_32(buf) == 1613749223) {
                break;
            }
        }

        // Two values, 14 and 15; 15 remains whenever 14 misses.
        for (int i = 14; i < 16; i++) {
            buf[544] = (byte) i;
            if (sha1_32(buf) == 932667324) {
                break;
            }
        }

        // 21 candidates, 102 to 122.
        for (int i = 102; i < 123; i++) {
            buf[545] = (byte) i;
            if (sha1_32(buf) == 1767293746) {
                break;
            }
        }

        // 12 values, -23 to -12.
        for (int i = -23; i < -11; i++) {
            buf[546] = (byte) i;
            if (sha1_32(buf) == 1289848482) {
                break;
            }
        }

        // 21 candidates, 38 to 58.
        for (int i = 38; i < 59; i++) {
            buf[547] = (byte) i;
            if (sha1_32(buf) == -1349114171) {
                break;
            }
        }

        // 15 values, 78 to 92.
        for (int i = 78; i < 93; i++) {
            buf[548] = (byte) i;
            if (sha1_32(buf) == 2118379016) {
                break;
            }
        }

        // 25 candidates, -94 to -70.
        for (int i = -94; i < -69; i++) {
            buf[549] = (byte) i;
            if (sha1_32(buf) == 907109110) {
                break;
            }
        }

        // 13 values, 73 to 85.
        for (int i = 73; i < 86; i++) {
            buf[550] = (byte) i;
            if (sha1_32(buf) == -1717442402) {
                break;
            }
        }

        // 16 candidates, -31 to -16.
        for (int i = -31; i < -15; i++) {
            buf[551] = (byte) i;
            if (sha1_32(buf) == -415765427) {
                break;
            }
        }

        // 8 values, -113 to -106.
        for (int i = -113; i < -105; i++) {
            buf[552] = (byte) i;
            if (sha1_32(buf) == 711577317) {
                break;
            }
        }

        // 20 candidates, -30 to -11.
        for (int i = -30; i < -10; i++) {
            buf[553] = (byte) i;
            if (sha1_32(buf) == 582444397) {
                break;
            }
        }

        // 29 values, -43 to -15.
        for (int i = -43; i < -14; i++) {
            buf[554] = (byte) i;
            if (sha1_32(buf) == -2000492018) {
                break;
            }
        }

        // 18 candidates, 32 to 49.
        for (int i = 32; i < 50; i++) {
            buf[555] = (byte) i;
            if (sha1_32(buf) == 837956700) {
                break;
            }
        }

        // 25 values, -83 to -59.
        for (int i = -83; i < -58; i++) {
            buf[556] = (byte) i;
            if (sha1_32(buf) == -1701950641) {
                break;
            }
        }

        // 15 candidates, -19 to -5.
        for (int i = -19; i < -4; i++) {
            buf[557] = (byte) i;
            if (sha1_32(buf) == 1605280462) {
                break;
            }
        }

        // 15 values, 83 to 97.
        for (int i = 83; i < 98; i++) {
            buf[558] = (byte) i;
            if (sha1_32(buf) == -408568078) {
                break;
            }
        }

        // 21 candidates, 8 to 28.
        for (int i = 8; i < 29; i++) {
            buf[559] = (byte) i;
            if (sha1_32(buf) == 983006489) {
                break;
            }
        }

        // 7 values, -41 to -35.
        for (int i = -41; i < -34; i++) {
            buf[560] = (byte) i;
            if (sha1_32(buf) == 2097047054) {
                break;
            }
        }

        // 17 candidates, 35 to 51.
        for (int i = 35; i < 52; i++) {
            buf[561] = (byte) i;
            if (sha1_32(buf) == 1654159304) {
                break;
            }
        }

        // 24 values, -69 to -46.
        for (int i = -69; i < -45; i++) {
            buf[562] = (byte) i;
            if (sha1_32(buf) == 1675194072) {
                break;
            }
        }

        // 17 candidates, -59 to -43.
        for (int i = -59; i < -42; i++) {
            buf[563] = (byte) i;
            if (sha1_32(buf) == 1030659873) {
                break;
            }
        }

        // 20 values, 108 to 127.
        for (int i = 108; i < 128; i++) {
            buf[564] = (byte) i;
            if (sha1_32(buf) == 943903040) {
                break;
            }
        }

        // 16 candidates, -74 to -59.
        for (int i = -74; i < -58; i++) {
            buf[565] = (byte) i;
            if (sha1_32(buf) == -1507584872) {
                break;
            }
        }

        // 9 values, -82 to -74.
        for (int i = -82; i < -73; i++) {
            buf[566] = (byte) i;
            if (sha1_32(buf) == 1616589800) {
                break;
            }
        }

        // 16 candidates, -4 to 11, including 0, passed over after a matched previous step because
        // the targets differ.
        for (int i = -4; i < 12; i++) {
            buf[567] = (byte) i;
            if (sha1_32(buf) == 1121716704) {
                break;
            }
        }

        // 15 values, 113 to 127.
        for (int i = 113; i < 128; i++) {
            buf[568] = (byte) i;
            if (sha1_32(buf) == 634056399) {
                break;
            }
        }

        // 8 candidates, 4 to 11.
        for (int i = 4; i < 12; i++) {
            buf[569] = (byte) i;
            if (sha1_32(buf) == 301786054) {
                break;
            }
        }

        // 12 values, 51 to 62.
        for (int i = 51; i < 63; i++) {
            buf[570] = (byte) i;
            if (sha1_32(buf) == 1658520106) {
                break;
            }
        }

        // 26 candidates, -39 to -14.
        for (int i = -39; i < -13; i++) {
            buf[571] = (byte) i;
            if (sha1_32(buf) == 512456558) {
                break;
            }
        }

        // 23 values, 63 to 85. A small positive target like this one means the first digest byte
        // of the match is 0.
        for (int i = 63; i < 86; i++) {
            buf[572] = (byte) i;
            if (sha1_32(buf) == 2865484) {
                break;
            }
        }

        // 15 candidates, 84 to 98.
        for (int i = 84; i < 99; i++) {
            buf[573] = (byte) i;
            if (sha1_32(buf) == 1212414310) {
                break;
            }
        }

        // 13 values, -51 to -39.
        for (int i = -51; i < -38; i++) {
            buf[574] = (byte) i;
            if (sha1_32(buf) == -2060691723) {
                break;
            }
        }

        // 24 candidates, -73 to -50.
        for (int i = -73; i < -49; i++) {
            buf[575] = (byte) i;
            if (sha1_32(buf) == -1725008618) {
                break;
            }
        }

        // 16 values, 47 to 62.
        for (int i = 47; i < 63; i++) {
            buf[576] = (byte) i;
            if (sha1_32(buf) == 279511402) {
                break;
            }
        }

        // 6 candidates, -68 to -63.
        for (int i = -68; i < -62; i++) {
            buf[577] = (byte) i;
            if (sha1_32(buf) == 1404128740) {
                break;
            }
        }

        // 20 values, -57 to -38.
        for (int i = -57; i < -37; i++) {
            buf[578] = (byte) i;
            if (sha1_32(buf) == 1369552580) {
                break;
            }
        }

        // 19 candidates, 92 to 110.
        for (int i = 92; i < 111; i++) {
            buf[579] = (byte) i;
            if (sha1_32(buf) == -921587212) {
                break;
            }
        }

        // 10 values, -94 to -85.
        for (int i = -94; i < -84; i++) {
            buf[580] = (byte) i;
            if (sha1_32(buf) == 1945942263) {
                break;
            }
        }

        // 7 candidates, -120 to -114.
        for (int i = -120; i < -113; i++) {
            buf[581] = (byte) i;
            if (sha1_32(buf) == -938331223) {
                break;
            }
        }

        // 10 values, 118 to 127.
        for (int i = 118; i < 128; i++) {
            buf[582] = (byte) i;
            if (sha1_32(buf) == 733092156) {
                break;
            }
        }

        // 24 candidates, -59 to -36.
        for (int i = -59; i < -35; i++) {
            buf[583] = (byte) i;
            if (sha1_32(buf) == -1093351750) {
                break;
            }
        }

        // 11 values, 115 to 125.
        for (int i = 115; i < 126; i++) {
            buf[584] = (byte) i;
            if (sha1_32(buf) == -923433600) {
                break;
            }
        }

        // 30 candidates, 35 to 64.
        for (int i = 35; i < 65; i++) {
            buf[585] = (byte) i;
            if (sha1_32(buf) == 57815523) {
                break;
            }
        }

        // 14 values, -79 to -66.
        for (int i = -79; i < -65; i++) {
            buf[586] = (byte) i;
            if (sha1_32(buf) == -1706918139) {
                break;
            }
        }

        // 15 candidates, 91 to 105.
        for (int i = 91; i < 106; i++) {
            buf[587] = (byte) i;
            if (sha1_32(buf) == 1160574859) {
                break;
            }
        }

        // 20 values, -112 to -93.
        for (int i = -112; i < -92; i++) {
            buf[588] = (byte) i;
            if (sha1_32(buf) == -479153336) {
                break;
            }
        }

        // 6 candidates, -128 to -123.
        for (int i = -128; i < -122; i++) {
            buf[589] = (byte) i;
            if (sha1_32(buf) == -2920961) {
                break;
            }
        }

        // 29 values, -19 to 9, with 0 inside, which the differing targets exclude after a matched
        // previous step.
        for (int i = -19; i < 10; i++) {
            buf[590] = (byte) i;
            if (sha1_32(buf) == 576569500) {
                break;
            }
        }

        // 18 candidates, -12 to 5, including 0; this target differs from the one just before, so 0
        // cannot match if that step matched.
        for (int i = -12; i < 6; i++) {
            buf[591] = (byte) i;
            if (sha1_32(buf) == 1731945166) {
                break;
            }
        }

        // 28 values, 51 to 78.
        for (int i = 51; i < 79; i++) {
            buf[592] = (byte) i;
            if (sha1_32(buf) == 1465027363) {
                break;
            }
        }

        // 23 candidates, 19 to 41.
        for (int i = 19; i < 42; i++) {
            buf[593] = (byte) i;
            if (sha1_32(buf) == -82087668) {
                break;
            }
        }

        // 27 values, -38 to -12.
        for (int i = -38; i < -11; i++) {
            buf[594] = (byte) i;
            if (sha1_32(buf) == 700144125) {
                break;
            }
        }

        // 10 candidates, 77 to 86.
        for (int i = 77; i < 87; i++) {
            buf[595] = (byte) i;
            if (sha1_32(buf) == 1273990154) {
                break;
            }
        }

        // 18 values, -120 to -103.
        for (int i = -120; i < -102; i++) {
            buf[596] = (byte) i;
            if (sha1_32(buf) == -1411477716) {
                break;
            }
        }

        // 15 candidates, -56 to -42.
        for (int i = -56; i < -41; i++) {
            buf[597] = (byte) i;
            if (sha1_32(buf) == -793074235) {
                break;
            }
        }

        // 8 values, -76 to -69.
        for (int i = -76; i < -68; i++) {
            buf[598] = (byte) i;
            if (sha1_32(buf) == -787182399) {
                break;
            }
        }

        // 16 candidates, -26 to -11.
        for (int i = -26; i < -10; i++) {
            buf[599] = (byte) i;
            if (sha1_32(buf) == -2079395589) {
                break;
            }
        }

        // 13 values, -97 to -85.
        for (int i = -97; i < -84; i++) {
            buf[600] = (byte) i;
            if (sha1_32(buf) == 1177247560) {
                break;
            }
        }

        // 25 candidates, -18 to 6, with 0 inside, not the pick after a matched previous step
        // because the targets differ.
        for (int i = -18; i < 7; i++) {
            buf[601] = (byte) i;
            if (sha1_32(buf) == 495695730) {
                break;
            }
        }

        // 17 values, -122 to -106.
        for (int i = -122; i < -105; i++) {
            buf[602] = (byte) i;
            if (sha1_32(buf) == -18302802) {
                break;
            }
        }

        // 5 candidates, 111 to 115.
        for (int i = 111; i < 116; i++) {
            buf[603] = (byte) i;
            if (sha1_32(buf) == 1025840484) {
                break;
            }
        }

        // 6 values, -128 to -123.
        for (int i = -128; i < -122; i++) {
            buf[604] = (byte) i;
            if (sha1_32(buf) == -1124269126) {
                break;
            }
        }

        // 3 candidates, 80 to 82.
        for (int i = 80; i < 83; i++) {
            buf[605] = (byte) i;
            if (sha1_32(buf) == 1807023682) {
                break;
            }
        }

        // 19 values, 53 to 71.
        for (int i = 53; i < 72; i++) {
            buf[606] = (byte) i;
            if (sha1_32(buf) == 1739436507) {
                break;
            }
        }

        // 24 candidates, -110 to -87.
        for (int i = -110; i < -86; i++) {
            buf[607] = (byte) i;
            if (sha1_32(buf) == -1373829962) {
                break;
            }
        }

        // 8 values, -55 to -48.
        for (int i = -55; i < -47; i++) {
            buf[608] = (byte) i;
            if (sha1_32(buf) == 2126888236) {
                break;
            }
        }

        // 17 candidates, -41 to -25.
        for (int i = -41; i < -24; i++) {
            buf[609] = (byte) i;
            if (sha1_32(buf) == -351211852) {
                break;
            }
        }

        // 28 values, -104 to -77.
        for (int i = -104; i < -76; i++) {
            buf[610] = (byte) i;
            if (sha1_32(buf) == 754370058) {
                break;
            }
        }

        // 11 candidates, 96 to 106.
        for (int i = 96; i < 107; i++) {
            buf[611] = (byte) i;
            if (sha1_32(buf) == 1639639819) {
                break;
            }
        }

        // 12 values, 36 to 47.
        for (int i = 36; i < 48; i++) {
            buf[612] = (byte) i;
            if (sha1_32(buf) == -741129587) {
                break;
            }
        }

        // 24 candidates, 35 to 58.
        for (int i = 35; i < 59; i++) {
            buf[613] = (byte) i;
            if (sha1_32(buf) == 340001018) {
                break;
            }
        }

        // 16 values, -96 to -81.
        for (int i = -96; i < -80; i++) {
            buf[614] = (byte) i;
            if (sha1_32(buf) == -1241904483) {
                break;
            }
        }

        // 11 candidates, 45 to 55.
        for (int i = 45; i < 56; i++) {
            buf[615] = (byte) i;
            if (sha1_32(buf) == 1699781755) {
                break;
            }
        }

        // 7 values, 118 to 124.
        for (int i = 118; i < 125; i++) {
            buf[616] = (byte) i;
            if (sha1_32(buf) == -489959508) {
                break;
            }
        }

        // 22 candidates, 70 to 91.
        for (int i = 70; i < 92; i++) {
            buf[617] = (byte) i;
            if (sha1_32(buf) == -1145353716) {
                break;
            }
        }

        // 25 values, -61 to -37.
        for (int i = -61; i < -36; i++) {
            buf[618] = (byte) i;
            if (sha1_32(buf) == -321991483) {
                break;
            }
        }

        // 27 candidates, -95 to -69.
        for (int i = -95; i < -68; i++) {
            buf[619] = (byte) i;
            if (sha1_32(buf) == 1551153037) {
                break;
            }
        }

        // 7 values, -128 to -122; this and the next two loops all start at the smallest byte.
        for (int i = -128; i < -121; i++) {
            buf[620] = (byte) i;
            if (sha1_32(buf) == 1545693727) {
                break;
            }
        }

        // 20 candidates, -128 to -109.
        for (int i = -128; i < -108; i++) {
            buf[621] = (byte) i;
            if (sha1_32(buf) == 1555543216) {
                break;
            }
        }

        // 15 values, -128 to -114.
        for (int i = -128; i < -113; i++) {
            buf[622] = (byte) i;
            if (sha1_32(buf) == 1370590876) {
                break;
            }
        }

        // 21 candidates, -1 to 19; 0 is the second tried and, as the targets differ, is passed
        // over once the previous step has matched.
        for (int i = -1; i < 20; i++) {
            buf[623] = (byte) i;
            if (sha1_32(buf) == -468092892) {
                break;
            }
        }

        // 23 values, 76 to 98.
        for (int i = 76; i < 99; i++) {
            buf[624] = (byte) i;
            if (sha1_32(buf) == 942266040) {
                break;
            }
        }

        // 17 candidates, -6 to 10, including 0, ruled out after a matched previous step by the
        // differing targets.
        for (int i = -6; i < 11; i++) {
            buf[625] = (byte) i;
            if (sha1_32(buf) == -2063991299) {
                break;
            }
        }

        // 25 values, 7 to 31.
        for (int i = 7; i < 32; i++) {
            buf[626] = (byte) i;
            if (sha1_32(buf) == 1211779698) {
                break;
            }
        }

        // 19 candidates, -89 to -71.
        for (int i = -89; i < -70; i++) {
            buf[627] = (byte) i;
            if (sha1_32(buf) == -1204183296) {
                break;
            }
        }

        // 16 values, -56 to -41.
        for (int i = -56; i < -40; i++) {
            buf[628] = (byte) i;
            if (sha1_32(buf) == 348947882) {
                break;
            }
        }

        // 15 candidates, 103 to 117.
        for (int i = 103; i < 118; i++) {
            buf[629] = (byte) i;
            if (sha1_32(buf) == 266315868) {
                break;
            }
        }

        // 11 values, 34 to 44.
        for (int i = 34; i < 45; i++) {
            buf[630] = (byte) i;
            if (sha1_32(buf) == -957680494) {
                break;
            }
        }

        // 9 candidates, 112 to 120.
        for (int i = 112; i < 121; i++) {
            buf[631] = (byte) i;
            if (sha1_32(buf) == -1108703749) {
                break;
            }
        }

        // 16 values, 21 to 36.
        for (int i = 21; i < 37; i++) {
            buf[632] = (byte) i;
            if (sha1_32(buf) == 1938475473) {
                break;
            }
        }

        // 23 candidates, -11 to 11, with 0 inside, which cannot match after a matched previous
        // step because this target is new.
        for (int i = -11; i < 12; i++) {
            buf[633] = (byte) i;
            if (sha1_32(buf) == 1446023376) {
                break;
            }
        }

        // 16 values, -112 to -97.
        for (int i = -112; i < -96; i++) {
            buf[634] = (byte) i;
            if (sha1_32(buf) == 1509817113) {
                break;
            }
        }

        // 12 candidates, 49 to 60.
        for (int i = 49; i < 61; i++) {
            buf[635] = (byte) i;
            if (sha1_32(buf) == -948297615) {
                break;
            }
        }

        // 27 values, -101 to -75.
        for (int i = -101; i < -74; i++) {
            buf[636] = (byte) i;
            if (sha1_32(buf) == 131454994) {
                break;
            }
        }

        // 20 candidates, 62 to 81.
        for (int i = 62; i < 82; i++) {
            buf[637] = (byte) i;
            if (sha1_32(buf) == 1438957154) {
                break;
            }
        }

        // 24 values, -79 to -56.
        for (int i = -79; i < -55; i++) {
            buf[638] = (byte) i;
            if (sha1_32(buf) == -39332587) {
                break;
            }
        }

        // 20 candidates, 53 to 72.
        for (int i = 53; i < 73; i++) {
            buf[639] = (byte) i;
            if (sha1_32(buf) == -1776751247) {
                break;
            }
        }

        // 7 values, 116 to 122.
        for (int i = 116; i < 123; i++) {
            buf[640] = (byte) i;
            if (sha1_32(buf) == 1456101896) {
                break;
            }
        }

        // 19 candidates, 87 to 105.
        for (int i = 87; i < 106; i++) {
            buf[641] = (byte) i;
            if (sha1_32(buf) == 1962223831) {
                break;
            }
        }

        // 15 values, -76 to -62.
        for (int i = -76; i < -61; i++) {
            buf[642] = (byte) i;
            if (sha1_32(buf) == -640358098) {
                break;
            }
        }

        // 15 candidates, 102 to 116.
        for (int i = 102; i < 117; i++) {
            buf[643] = (byte) i;
            if (sha1_32(buf) == 1811965106) {
                break;
            }
        }

        // 16 values, -8 to 7, including 0, excluded after a matched previous step by the differing
        // targets.
        for (int i = -8; i < 8; i++) {
            buf[644] = (byte) i;
            if (sha1_32(buf) == -1764291710) {
                break;
            }
        }

        // 11 candidates, 10 to 20.
        for (int i = 10; i < 21; i++) {
            buf[645] = (byte) i;
            if (sha1_32(buf) == 269333616) {
                break;
            }
        }

        // 17 values, -113 to -97.
        for (int i = -113; i < -96; i++) {
            buf[646] = (byte) i;
            if (sha1_32(buf) == -881978276) {
                break;
            }
        }

        // 13 candidates, 111 to 123.
        for (int i = 111; i < 124; i++) {
            buf[647] = (byte) i;
            if (sha1_32(buf) == 1473750059) {
                break;
            }
        }

        // 23 values, 36 to 58.
        for (int i = 36; i < 59; i++) {
            buf[648] = (byte) i;
            if (sha1_32(buf) == 1175942523) {
                break;
            }
        }

        // 9 candidates, 13 to 21.
        for (int i = 13; i < 22; i++) {
            buf[649] = (byte) i;
            if (sha1_32(buf) == 311147752) {
                break;
            }
        }

        // 18 values, 38 to 55.
        for (int i = 38; i < 56; i++) {
            buf[650] = (byte) i;
            if (sha1_32(buf) == 395429766) {
                break;
            }
        }

        // 10 candidates, -128 to -119.
        for (int i = -128; i < -118; i++) {
            buf[651] = (byte) i;
            if (sha1_32(buf) == 1159635485) {
                break;
            }
        }

        // 27 values, 72 to 98.
        for (int i = 72; i < 99; i++) {
            buf[652] = (byte) i;
            if (sha1_32(buf) == 1290480784) {
                break;
            }
        }

        // 11 candidates, -98 to -88.
        for (int i = -98; i < -87; i++) {
            buf[653] = (byte) i;
            if (sha1_32(buf) == 2139362291) {
                break;
            }
        }

        // 27 values, 92 to 118.
        for (int i = 92; i < 119; i++) {
            buf[654] = (byte) i;
            if (sha1_32(buf) == 1143770851) {
                break;
            }
        }

        // 15 candidates, 113 to 127.
        for (int i = 113; i < 128; i++) {
            buf[655] = (byte) i;
            if (sha1_32(buf) == 734058400) {
                break;
            }
        }

        // 16 values, 38 to 53.
        for (int i = 38; i < 54; i++) {
            buf[656] = (byte) i;
            if (sha1_32(buf) == 1430165276) {
                break;
            }
        }

        // 15 candidates, -99 to -85.
        for (int i = -99; i < -84; i++) {
            buf[657] = (byte) i;
            if (sha1_32(buf) == 316482788) {
                break;
            }
        }

        // 11 values, 86 to 96.
        for (int i = 86; i < 97; i++) {
            buf[658] = (byte) i;
            if (sha1_32(buf) == -992722072) {
                break;
            }
        }

        // 3 candidates, -123 to -121.
        for (int i = -123; i < -120; i++) {
            buf[659] = (byte) i;
            if (sha1_32(buf) == 741321799) {
                break;
            }
        }

        // 15 values, -128 to -114.
        for (int i = -128; i < -113; i++) {
            buf[660] = (byte) i;
            if (sha1_32(buf) == -2136799796) {
                break;
            }
        }

        // 17 candidates, -50 to -34.
        for (int i = -50; i < -33; i++) {
            buf[661] = (byte) i;
            if (sha1_32(buf) == -84308746) {
                break;
            }
        }

        // 16 values, 59 to 74.
        for (int i = 59; i < 75; i++) {
            buf[662] = (byte) i;
            if (sha1_32(buf) == -191675333) {
                break;
            }
        }

        // 11 candidates, 117 to 127.
        for (int i = 117; i < 128; i++) {
            buf[663] = (byte) i;
            if (sha1_32(buf) == -2049737554) {
                break;
            }
        }

        // 17 values, 76 to 92.
        for (int i = 76; i < 93; i++) {
            buf[664] = (byte) i;
            if (sha1_32(buf) == 18892520) {
                break;
            }
        }

        // 17 candidates, 43 to 59.
        for (int i = 43; i < 60; i++) {
            buf[665] = (byte) i;
            if (sha1_32(buf) == 1112687632) {
                break;
            }
        }

        // 22 values, 98 to 119.
        for (int i = 98; i < 120; i++) {
            buf[666] = (byte) i;
            if (sha1_32(buf) == 2069684670) {
                break;
            }
        }

        // 9 candidates, 62 to 70.
        for (int i = 62; i < 71; i++) {
            buf[667] = (byte) i;
            if (sha1_32(buf) == 1136904691) {
                break;
            }
        }

        // 11 values, 86 to 96.
        for (int i = 86; i < 97; i++) {
            buf[668] = (byte) i;
            if (sha1_32(buf) == 698611546) {
                break;
            }
        }

        // 9 candidates, -90 to -82.
        for (int i = -90; i < -81; i++) {
            buf[669] = (byte) i;
            if (sha1_32(buf) == 1255760929) {
                break;
            }
        }

        // 21 values, -57 to -37.
        for (int i = -57; i < -36; i++) {
            buf[670] = (byte) i;
            if (sha1_32(buf) == 21929129) {
                break;
            }
        }

        // 26 candidates, 66 to 91.
        for (int i = 66; i < 92; i++) {
            buf[671] = (byte) i;
            if (sha1_32(buf) == 1888031300) {
                break;
            }
        }

        // 20 values, 45 to 64.
        for (int i = 45; i < 65; i++) {
            buf[672] = (byte) i;
            if (sha1_32(buf) == 1398943508) {
                break;
            }
        }

        // 23 candidates, 48 to 70.
        for (int i = 48; i < 71; i++) {
            buf[673] = (byte) i;
            if (sha1_32(buf) == -472339537) {
                break;
            }
        }

        // 16 values, 107 to 122.
        for (int i = 107; i < 123; i++) {
            buf[674] = (byte) i;
            if (sha1_32(buf) == -1897289248) {
                break;
            }
        }

        // 19 candidates, 68 to 86.
        for (int i = 68; i < 87; i++) {
            buf[675] = (byte) i;
            if (sha1_32(buf) == 373261221) {
                break;
            }
        }

        // 7 values, 14 to 20.
        for (int i = 14; i < 21; i++) {
            buf[676] = (byte) i;
            if (sha1_32(buf) == 1754484580) {
                break;
            }
        }

        // 14 candidates, 18 to 31.
        for (int i = 18; i < 32; i++) {
            buf[677] = (byte) i;
            if (sha1_32(buf) == -771203384) {
                break;
            }
        }

        // 5 values, 120 to 124.
        for (int i = 120; i < 125; i++) {
            buf[678] = (byte) i;
            if (sha1_32(buf) == 1405061190) {
                break;
            }
        }

        // 12 candidates, -84 to -73.
        for (int i = -84; i < -72; i++) {
            buf[679] = (byte) i;
            if (sha1_32(buf) == -2044783554) {
                break;
            }
        }

        // 27 values, -95 to -69.
        for (int i = -95; i < -68; i++) {
            buf[680] = (byte) i;
            if (sha1_32(buf) == -580217902) {
                break;
            }
        }

        // 24 candidates, 40 to 63.
        for (int i = 40; i < 64; i++) {
            buf[681] = (byte) i;
            if (sha1_32(buf) == 381117978) {
                break;
            }
        }

        // 6 values, -80 to -75.
        for (int i = -80; i < -74; i++) {
            buf[682] = (byte) i;
            if (sha1_32(buf) == -535945105) {
                break;
            }
        }

        // 8 candidates, -26 to -19.
        for (int i = -26; i < -18; i++) {
            buf[683] = (byte) i;
            if (sha1_32(buf) == -1945978418) {
                break;
            }
        }

        // 10 values, -90 to -81.
        for (int i = -90; i < -80; i++) {
            buf[684] = (byte) i;
            if (sha1_32(buf) == 2023409383) {
                break;
            }
        }

        // 16 candidates, 77 to 92.
        for (int i = 77; i < 93; i++) {
            buf[685] = (byte) i;
            if (sha1_32(buf) == 1967316936) {
                break;
            }
        }

        // 22 values, -26 to -5.
        for (int i = -26; i < -4; i++) {
            buf[686] = (byte) i;
            if (sha1_32(buf) == -488180955) {
                break;
            }
        }

        // 26 candidates, -27 to -2; the bound -1 keeps both -1 and 0 out.
        for (int i = -27; i < -1; i++) {
            buf[687] = (byte) i;
            if (sha1_32(buf) == 1922552192) {
                break;
            }
        }

        // 10 values, 48 to 57.
        for (int i = 48; i < 58; i++) {
            buf[688] = (byte) i;
            if (sha1_32(buf) == -1710368281) {
                break;
            }
        }

        // 12 candidates, 85 to 96.
        for (int i = 85; i < 97; i++) {
            buf[689] = (byte) i;
            if (sha1_32(buf) == 72686525) {
                break;
            }
        }

        // 15 values, 39 to 53.
        for (int i = 39; i < 54; i++) {
            buf[690] = (byte) i;
            if (sha1_32(buf) == 737648955) {
                break;
            }
        }

        // 25 candidates, 28 to 52.
        for (int i = 28; i < 53; i++) {
            buf[691] = (byte) i;
            if (sha1_32(buf) == 579353148) {
                break;
            }
        }

        // 13 values, -1 to 11; 0 is among them but, with a target unlike the previous one, cannot
        // match after a matched previous step.
        for (int i = -1; i < 12; i++) {
            buf[692] = (byte) i;
            if (sha1_32(buf) == -1932115890) {
                break;
            }
        }

        // 5 candidates, 123 to 127.
        for (int i = 123; i < 128; i++) {
            buf[693] = (byte) i;
            if (sha1_32(buf) == 1470105653) {
                break;
            }
        }

        // 26 values, -124 to -99.
        for (int i = -124; i < -98; i++) {
            buf[694] = (byte) i;
            if (sha1_32(buf) == 1660002468) {
                break;
            }
        }

        // 21 candidates, 19 to 39.
        for (int i = 19; i < 40; i++) {
            buf[695] = (byte) i;
            if (sha1_32(buf) == 734743734) {
                break;
            }
        }

        // 15 values, 49 to 63.
        for (int i = 49; i < 64; i++) {
            buf[696] = (byte) i;
            if (sha1_32(buf) == 1546187843) {
                break;
            }
        }

        // 19 candidates, -71 to -53.
        for (int i = -71; i < -52; i++) {
            buf[697] = (byte) i;
            if (sha1_32(buf) == 957160372) {
                break;
            }
        }

        // 13 values, 14 to 26.
        for (int i = 14; i < 27; i++) {
            buf[698] = (byte) i;
            if (sha1_32(buf) == -2080159953) {
                break;
            }
        }

        // 10 candidates, 36 to 45.
        for (int i = 36; i < 46; i++) {
            buf[699] = (byte) i;
            if (sha1_32(buf) == -1769652423) {
                break;
            }
        }

        // 15 values, -74 to -60.
        for (int i = -74; i < -59; i++) {
            buf[700] = (byte) i;
            if (sha1_32(buf) == 1795509448) {
                break;
            }
        }

        // 25 candidates, 80 to 104.
        for (int i = 80; i < 105; i++) {
            buf[701] = (byte) i;
            if (sha1_32(buf) == 1211717201) {
                break;
            }
        }

        // 12 values, 84 to 95.
        for (int i = 84; i < 96; i++) {
            buf[702] = (byte) i;
            if (sha1_32(buf) == -953662478) {
                break;
            }
        }

        // 12 candidates, 14 to 25.
        for (int i = 14; i < 26; i++) {
            buf[703] = (byte) i;
            if (sha1_32(buf) == 228210391) {
                break;
            }
        }

        // Two values, 69 and 70; if 69 misses, 70 is left in place.
        for (int i = 69; i < 71; i++) {
            buf[704] = (byte) i;
            if (sha1_32(buf) == -423666106) {
                break;
            }
        }

        // 19 candidates, 26 to 44.
        for (int i = 26; i < 45; i++) {
            buf[705] = (byte) i;
            if (sha1_32(buf) == 1393035493) {
                break;
            }
        }

        // 16 values, -93 to -78.
        for (int i = -93; i < -77; i++) {
            buf[706] = (byte) i;
            if (sha1_32(buf) == 1308540821) {
                break;
            }
        }

        // 11 candidates, -81 to -71.
        for (int i = -81; i < -70; i++) {
            buf[707] = (byte) i;
            if (sha1_32(buf) == 2040088886) {
                break;
            }
        }

        // 22 values, -42 to -21.
        for (int i = -42; i < -20; i++) {
            buf[708] = (byte) i;
            if (sha1_32(buf) == -1492007130) {
                break;
            }
        }

        // 13 candidates, 43 to 55.
        for (int i = 43; i < 56; i++) {
            buf[709] = (byte) i;
            if (sha1_32(buf) == -1430363956) {
                break;
            }
        }

        // 20 values, 98 to 117.
        for (int i = 98; i < 118; i++) {
            buf[710] = (byte) i;
            if (sha1_32(buf) == 55509626) {
                break;
            }
        }

        // 21 candidates, -107 to -87.
        for (int i = -107; i < -86; i++) {
            buf[711] = (byte) i;
            if (sha1_32(buf) == -1625293008) {
                break;
            }
        }

        // 19 values, 11 to 29.
        for (int i = 11; i < 30; i++) {
            buf[712] = (byte) i;
            if (sha1_32(buf) == -774122533) {
                break;
            }
        }

        // 18 candidates, -106 to -89.
        for (int i = -106; i < -88; i++) {
            buf[713] = (byte) i;
            if (sha1_32(buf) == -1428739629) {
                break;
            }
        }

        // 17 values, -117 to -101.
        for (int i = -117; i < -100; i++) {
            buf[714] = (byte) i;
            if (sha1_32(buf) == 980772669) {
                break;
            }
        }

        // 12 candidates, -110 to -99.
        for (int i = -110; i < -98; i++) {
            buf[715] = (byte) i;
            if (sha1_32(buf) == -971992567) {
                break;
            }
        }

        // 29 values, 90 to 118.
        for (int i = 90; i < 119; i++) {
            buf[716] = (byte) i;
            if (sha1_32(buf) == 356406570) {
                break;
            }
        }

        // 16 candidates, 67 to 82.
        for (int i = 67; i < 83; i++) {
            buf[717] = (byte) i;
            if (sha1_32(buf) == 972950647) {
                break;
            }
        }

        // 18 values, -14 to 3, including 0, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -14; i < 4; i++) {
            buf[718] = (byte) i;
            if (sha1_32(buf) == -955184874) {
                break;
            }
        }

        // 14 candidates, 20 to 33.
        for (int i = 20; i < 34; i++) {
            buf[719] = (byte) i;
            if (sha1_32(buf) == -2096727103) {
                break;
            }
        }

        // 10 values, -31 to -22.
        for (int i = -31; i < -21; i++) {
            buf[720] = (byte) i;
            if (sha1_32(buf) == -217753300) {
                break;
            }
        }

        // 9 candidates, -10 to -2.
        for (int i = -10; i < -1; i++) {
            buf[721] = (byte) i;
            if (sha1_32(buf) == -1863512253) {
                break;
            }
        }

        // 21 values, 24 to 44.
        for (int i = 24; i < 45; i++) {
            buf[722] = (byte) i;
            if (sha1_32(buf) == 1813413257) {
                break;
            }
        }

        // 11 candidates, -128 to -118.
        for (int i = -128; i < -117; i++) {
            buf[723] = (byte) i;
            if (sha1_32(buf) == -1747737247) {
                break;
            }
        }

        // 3 values, -65 to -63.
        for (int i = -65; i < -62; i++) {
            buf[724] = (byte) i;
            if (sha1_32(buf) == -506614626) {
                break;
            }
        }

        // 4 candidates, -49 to -46.
        for (int i = -49; i < -45; i++) {
            buf[725] = (byte) i;
            if (sha1_32(buf) == -749397908) {
                break;
            }
        }

        // 25 values, 78 to 102.
        for (int i = 78; i < 103; i++) {
            buf[726] = (byte) i;
            if (sha1_32(buf) == 1401235789) {
                break;
            }
        }

        // 12 candidates, 27 to 38.
        for (int i = 27; i < 39; i++) {
            buf[727] = (byte) i;
            if (sha1_32(buf) == -1862130222) {
                break;
            }
        }

        // 18 values, 3 to 20.
        for (int i = 3; i < 21; i++) {
            buf[728] = (byte) i;
            if (sha1_32(buf) == -1370424570) {
                break;
            }
        }

        // 20 candidates, -60 to -41.
        for (int i = -60; i < -40; i++) {
            buf[729] = (byte) i;
            if (sha1_32(buf) == -375967189) {
                break;
            }
        }

        // 7 values, 70 to 76.
        for (int i = 70; i < 77; i++) {
            buf[730] = (byte) i;
            if (sha1_32(buf) == -1612428446) {
                break;
            }
        }

        // 11 candidates, -66 to -56.
        for (int i = -66; i < -55; i++) {
            buf[731] = (byte) i;
            if (sha1_32(buf) == 774147407) {
                break;
            }
        }

        // 9 values, 89 to 97.
        for (int i = 89; i < 98; i++) {
            buf[732] = (byte) i;
            if (sha1_32(buf) == 569431201) {
                break;
            }
        }

        // 22 candidates, 68 to 89.
        for (int i = 68; i < 90; i++) {
            buf[733] = (byte) i;
            if (sha1_32(buf) == 543649201) {
                break;
            }
        }

        // 22 values, -48 to -27.
        for (int i = -48; i < -26; i++) {
            buf[734] = (byte) i;
            if (sha1_32(buf) == 1283149524) {
                break;
            }
        }

        // 9 candidates, -64 to -56.
        for (int i = -64; i < -55; i++) {
            buf[735] = (byte) i;
            if (sha1_32(buf) == 2132533664) {
                break;
            }
        }

        // 17 values, -26 to -10.
        for (int i = -26; i < -9; i++) {
            buf[736] = (byte) i;
            if (sha1_32(buf) == -2145161455) {
                break;
            }
        }

        // 17 candidates, -103 to -87.
        for (int i = -103; i < -86; i++) {
            buf[737] = (byte) i;
            if (sha1_32(buf) == 2002821027) {
                break;
            }
        }

        // 18 values, 107 to 124.
        for (int i = 107; i < 125; i++) {
            buf[738] = (byte) i;
            if (sha1_32(buf) == -1146125953) {
                break;
            }
        }

        // 14 candidates, -14 to -1.
        for (int i = -14; i < 0; i++) {
            buf[739] = (byte) i;
            if (sha1_32(buf) == 433878370) {
                break;
            }
        }

        // 12 values, 29 to 40.
        for (int i = 29; i < 41; i++) {
            buf[740] = (byte) i;
            if (sha1_32(buf) == -490972037) {
                break;
            }
        }

        // 5 candidates, 115 to 119.
        for (int i = 115; i < 120; i++) {
            buf[741] = (byte) i;
            if (sha1_32(buf) == -1562591064) {
                break;
            }
        }

        // 10 values, -72 to -63.
        for (int i = -72; i < -62; i++) {
            buf[742] = (byte) i;
            if (sha1_32(buf) == 354390079) {
                break;
            }
        }

        // 13 candidates, -100 to -88.
        for (int i = -100; i < -87; i++) {
            buf[743] = (byte) i;
            if (sha1_32(buf) == -1583073464) {
                break;
            }
        }

        // 17 values, 21 to 37.
        for (int i = 21; i < 38; i++) {
            buf[744] = (byte) i;
            if (sha1_32(buf) == -1085922758) {
                break;
            }
        }

        // 12 candidates, 7 to 18.
        for (int i = 7; i < 19; i++) {
            buf[745] = (byte) i;
            if (sha1_32(buf) == -529633511) {
                break;
            }
        }

        // 21 values, 107 to 127.
        for (int i = 107; i < 128; i++) {
            buf[746] = (byte) i;
            if (sha1_32(buf) == 1989789306) {
                break;
            }
        }

        // 17 candidates, -67 to -51.
        for (int i = -67; i < -50; i++) {
            buf[747] = (byte) i;
            if (sha1_32(buf) == -1855678271) {
                break;
            }
        }

        // 25 values, -81 to -57.
        for (int i = -81; i < -56; i++) {
            buf[748] = (byte) i;
            if (sha1_32(buf) == -1297804628) {
                break;
            }
        }

        // 24 candidates, -5 to 18, with 0 inside, which the differing targets exclude after a
        // matched previous step.
        for (int i = -5; i < 19; i++) {
            buf[749] = (byte) i;
            if (sha1_32(buf) == -2025979699) {
                break;
            }
        }

        // 13 values, 57 to 69.
        for (int i = 57; i < 70; i++) {
            buf[750] = (byte) i;
            if (sha1_32(buf) == -2010206513) {
                break;
            }
        }

        // 5 candidates, 16 to 20.
        for (int i = 16; i < 21; i++) {
            buf[751] = (byte) i;
            if (sha1_32(buf) == -884562069) {
                break;
            }
        }

        // 13 values, -20 to -8.
        for (int i = -20; i < -7; i++) {
            buf[752] = (byte) i;
            if (sha1_32(buf) == 1524516697) {
                break;
            }
        }

        // 30 candidates, -87 to -58.
        for (int i = -87; i < -57; i++) {
            buf[753] = (byte) i;
            if (sha1_32(buf) == 1234633475) {
                break;
            }
        }

        // 17 values, -123 to -107.
        for (int i = -123; i < -106; i++) {
            buf[754] = (byte) i;
            if (sha1_32(buf) == 338441574) {
                break;
            }
        }

        // 5 candidates, -30 to -26.
        for (int i = -30; i < -25; i++) {
            buf[755] = (byte) i;
            if (sha1_32(buf) == 481753217) {
                break;
            }
        }

        // 16 values, -70 to -55.
        for (int i = -70; i < -54; i++) {
            buf[756] = (byte) i;
            if (sha1_32(buf) == -996912214) {
                break;
            }
        }

        // 6 candidates, 85 to 90.
        for (int i = 85; i < 91; i++) {
            buf[757] = (byte) i;
            if (sha1_32(buf) == -746164258) {
                break;
            }
        }

        // 20 values, -49 to -30.
        for (int i = -49; i < -29; i++) {
            buf[758] = (byte) i;
            if (sha1_32(buf) == 209114452) {
                break;
            }
        }

        // 17 candidates, -39 to -23.
        for (int i = -39; i < -22; i++) {
            buf[759] = (byte) i;
            if (sha1_32(buf) == 2041932763) {
                break;
            }
        }

        // 28 values, -24 to 3, including 0, not the result after a matched previous step since
        // this target is new.
        for (int i = -24; i < 4; i++) {
            buf[760] = (byte) i;
            if (sha1_32(buf) == 491708127) {
                break;
            }
        }

        // 23 candidates, -81 to -59.
        for (int i = -81; i < -58; i++) {
            buf[761] = (byte) i;
            if (sha1_32(buf) == 216815108) {
                break;
            }
        }

        // 10 values, -85 to -76.
        for (int i = -85; i < -75; i++) {
            buf[762] = (byte) i;
            if (sha1_32(buf) == -1819568105) {
                break;
            }
        }

        // 22 candidates, 77 to 98.
        for (int i = 77; i < 99; i++) {
            buf[763] = (byte) i;
            if (sha1_32(buf) == 2061312894) {
                break;
            }
        }

        // 14 values, 33 to 46.
        for (int i = 33; i < 47; i++) {
            buf[764] = (byte) i;
            if (sha1_32(buf) == 1068634639) {
                break;
            }
        }

        // 15 candidates, -25 to -11.
        for (int i = -25; i < -10; i++) {
            buf[765] = (byte) i;
            if (sha1_32(buf) == -1531715000) {
                break;
            }
        }

        // 15 values, 63 to 77.
        for (int i = 63; i < 78; i++) {
            buf[766] = (byte) i;
            if (sha1_32(buf) == 168071794) {
                break;
            }
        }

        // A single candidate at the top of the byte range, written whether or not the hash
        // matches.
        for (int i = 127; i < 128; i++) {
            buf[767] = (byte) i;
            if (sha1_32(buf) == 1578698261) {
                break;
            }
        }

        // 13 values, 67 to 79; this target already covers the fixed value at position 767.
        for (int i = 67; i < 80; i++) {
            buf[768] = (byte) i;
            if (sha1_32(buf) == -1120732200) {
                break;
            }
        }

        // 14 candidates, -60 to -47.
        for (int i = -60; i < -46; i++) {
            buf[769] = (byte) i;
            if (sha1_32(buf) == 1808673282) {
                break;
            }
        }

        // 20 values, -33 to -14.
        for (int i = -33; i < -13; i++) {
            buf[770] = (byte) i;
            if (sha1_32(buf) == 68293696) {
                break;
            }
        }

        // 28 candidates, 24 to 51.
        for (int i = 24; i < 52; i++) {
            buf[771] = (byte) i;
            if (sha1_32(buf) == -1547189884) {
                break;
            }
        }

        // 8 values, -128 to -121.
        for (int i = -128; i < -120; i++) {
            buf[772] = (byte) i;
            if (sha1_32(buf) == 790128263) {
                break;
            }
        }

        // 4 candidates, 112 to 115.
        for (int i = 112; i < 116; i++) {
            buf[773] = (byte) i;
            if (sha1_32(buf) == 308889967) {
                break;
            }
        }

        // 26 values, -47 to -22.
        for (int i = -47; i < -21; i++) {
            buf[774] = (byte) i;
            if (sha1_32(buf) == -219839969) {
                break;
            }
        }

        // 6 candidates, -13 to -8.
        for (int i = -13; i < -7; i++) {
            buf[775] = (byte) i;
            if (sha1_32(buf) == 130986378) {
                break;
            }
        }

        // 16 values, -12 to 3, with 0 inside, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -12; i < 4; i++) {
            buf[776] = (byte) i;
            if (sha1_32(buf) == 673842297) {
                break;
            }
        }

        // 6 candidates, 92 to 97.
        for (int i = 92; i < 98; i++) {
            buf[777] = (byte) i;
            if (sha1_32(buf) == 906531879) {
                break;
            }
        }

        // 11 values, -100 to -90.
        for (int i = -100; i < -89; i++) {
            buf[778] = (byte) i;
            if (sha1_32(buf) == -1193174714) {
                break;
            }
        }

        // 17 candidates, -128 to -112.
        for (int i = -128; i < -111; i++) {
            buf[779] = (byte) i;
            if (sha1_32(buf) == -1993222554) {
                break;
            }
        }

        // 8 values, -40 to -33.
        for (int i = -40; i < -32; i++) {
            buf[780] = (byte) i;
            if (sha1_32(buf) == 1327413732) {
                break;
            }
        }

        // 15 candidates, 47 to 61.
        for (int i = 47; i < 62; i++) {
            buf[781] = (byte) i;
            if (sha1_32(buf) == 340831330) {
                break;
            }
        }

        // 31 values, -80 to -50, one of the widest ranges.
        for (int i = -80; i < -49; i++) {
            buf[782] = (byte) i;
            if (sha1_32(buf) == 1941065574) {
                break;
            }
        }

        // 13 candidates, 54 to 66.
        for (int i = 54; i < 67; i++) {
            buf[783] = (byte) i;
            if (sha1_32(buf) == 762759829) {
                break;
            }
        }

        // 24 values, -53 to -30.
        for (int i = -53; i < -29; i++) {
            buf[784] = (byte) i;
            if (sha1_32(buf) == 1785843713) {
                break;
            }
        }

        // 16 candidates, -128 to -113.
        for (int i = -128; i < -112; i++) {
            buf[785] = (byte) i;
            if (sha1_32(buf) == -826630733) {
                break;
            }
        }

        // 16 values, -85 to -70.
        for (int i = -85; i < -69; i++) {
            buf[786] = (byte) i;
            if (sha1_32(buf) == -1821994449) {
                break;
            }
        }

        // 12 candidates, -75 to -64.
        for (int i = -75; i < -63; i++) {
            buf[787] = (byte) i;
            if (sha1_32(buf) == -1705683089) {
                break;
            }
        }

        // 23 values, 60 to 82.
        for (int i = 60; i < 83; i++) {
            buf[788] = (byte) i;
            if (sha1_32(buf) == -1411922889) {
                break;
            }
        }

        // 17 candidates, 5 to 21.
        for (int i = 5; i < 22; i++) {
            buf[789] = (byte) i;
            if (sha1_32(buf) == 1396595409) {
                break;
            }
        }

        // 21 values, -103 to -83.
        for (int i = -103; i < -82; i++) {
            buf[790] = (byte) i;
            if (sha1_32(buf) == -1891042227) {
                break;
            }
        }

        // 3 candidates, 0 to 2; 0 comes first and, with a new target, is passed over once the
        // previous step has matched.
        for (int i = 0; i < 3; i++) {
            buf[791] = (byte) i;
            if (sha1_32(buf) == -274164077) {
                break;
            }
        }

        // 19 values, 109 to 127.
        for (int i = 109; i < 128; i++) {
            buf[792] = (byte) i;
            if (sha1_32(buf) == 1398084250) {
                break;
            }
        }

        // 6 candidates, -28 to -23.
        for (int i = -28; i < -22; i++) {
            buf[793] = (byte) i;
            if (sha1_32(buf) == -1498304301) {
                break;
            }
        }

        // 11 values, -27 to -17.
        for (int i = -27; i < -16; i++) {
            buf[794] = (byte) i;
            if (sha1_32(buf) == 622652547) {
                break;
            }
        }

        // 16 candidates, -26 to -11.
        for (int i = -26; i < -10; i++) {
            buf[795] = (byte) i;
            if (sha1_32(buf) == -1659022433) {
                break;
            }
        }

        // 25 values, -51 to -27.
        for (int i = -51; i < -26; i++) {
            buf[796] = (byte) i;
            if (sha1_32(buf) == -844113655) {
                break;
            }
        }

        // 8 candidates, 20 to 27.
        for (int i = 20; i < 28; i++) {
            buf[797] = (byte) i;
            if (sha1_32(buf) == -1440268096) {
                break;
            }
        }

        // 16 values, 57 to 72.
        for (int i = 57; i < 73; i++) {
            buf[798] = (byte) i;
            if (sha1_32(buf) == -47972995) {
                break;
            }
        }

        // 13 candidates, -117 to -105.
        for (int i = -117; i < -104; i++) {
            buf[799] = (byte) i;
            if (sha1_32(buf) == 1245416615) {
                break;
            }
        }

        // 7 values, -30 to -24.
        for (int i = -30; i < -23; i++) {
            buf[800] = (byte) i;
            if (sha1_32(buf) == 1301973844) {
                break;
            }
        }

        // 4 candidates, 124 to 127.
        for (int i = 124; i < 128; i++) {
            buf[801] = (byte) i;
            if (sha1_32(buf) == -2104150836) {
                break;
            }
        }

        // 21 values, -111 to -91.
        for (int i = -111; i < -90; i++) {
            buf[802] = (byte) i;
            if (sha1_32(buf) == -1814052079) {
                break;
            }
        }

        // 25 candidates, -118 to -94.
        for (int i = -118; i < -93; i++) {
            buf[803] = (byte) i;
            if (sha1_32(buf) == 1285173339) {
                break;
            }
        }

        // 13 values, 76 to 88.
        for (int i = 76; i < 89; i++) {
            buf[804] = (byte) i;
            if (sha1_32(buf) == -1622293241) {
                break;
            }
        }

        // 23 candidates, 85 to 107.
        for (int i = 85; i < 108; i++) {
            buf[805] = (byte) i;
            if (sha1_32(buf) == 1487883708) {
                break;
            }
        }

        // 24 values, -123 to -100.
        for (int i = -123; i < -99; i++) {
            buf[806] = (byte) i;
            if (sha1_32(buf) == -669076932) {
                break;
            }
        }

        // 27 candidates, -8 to 18, including 0, which the differing targets exclude after a
        // matched previous step.
        for (int i = -8; i < 19; i++) {
            buf[807] = (byte) i;
            if (sha1_32(buf) == -149802909) {
                break;
            }
        }

        // 24 values, -39 to -16.
        for (int i = -39; i < -15; i++) {
            buf[808] = (byte) i;
            if (sha1_32(buf) == 441928145) {
                break;
            }
        }

        // 18 candidates, 109 to 126.
        for (int i = 109; i < 127; i++) {
            buf[809] = (byte) i;
            if (sha1_32(buf) == -1894042388) {
                break;
            }
        }

        // 10 values, -11 to -2.
        for (int i = -11; i < -1; i++) {
            buf[810] = (byte) i;
            if (sha1_32(buf) == -220097866) {
                break;
            }
        }

        // 14 candidates, -124 to -111.
        for (int i = -124; i < -110; i++) {
            buf[811] = (byte) i;
            if (sha1_32(buf) == -1530479044) {
                break;
            }
        }

        // 28 values, 96 to 123.
        for (int i = 96; i < 124; i++) {
            buf[812] = (byte) i;
            if (sha1_32(buf) == 356581328) {
                break;
            }
        }

        // 23 candidates, 43 to 65.
        for (int i = 43; i < 66; i++) {
            buf[813] = (byte) i;
            if (sha1_32(buf) == -1055691284) {
                break;
            }
        }

        // 27 values, -24 to 2, with 0 inside, not picked after a matched previous step because
        // this target is new.
        for (int i = -24; i < 3; i++) {
            buf[814] = (byte) i;
            if (sha1_32(buf) == 217273912) {
                break;
            }
        }

        // 18 candidates, 110 to 127.
        for (int i = 110; i < 128; i++) {
            buf[815] = (byte) i;
            if (sha1_32(buf) == -1118433949) {
                break;
            }
        }

        // 16 values, -127 to -112.
        for (int i = -127; i < -111; i++) {
            buf[816] = (byte) i;
            if (sha1_32(buf) == 1420341556) {
                break;
            }
        }

        // 17 candidates, -84 to -68.
        for (int i = -84; i < -67; i++) {
            buf[817] = (byte) i;
            if (sha1_32(buf) == -1396499439) {
                break;
            }
        }

        // 7 values, -125 to -119.
        for (int i = -125; i < -118; i++) {
            buf[818] = (byte) i;
            if (sha1_32(buf) == 273579571) {
                break;
            }
        }

        // 16 candidates, 35 to 50.
        for (int i = 35; i < 51; i++) {
            buf[819] = (byte) i;
            if (sha1_32(buf) == 826845100) {
                break;
            }
        }

        // 4 values, 88 to 91.
        for (int i = 88; i < 92; i++) {
            buf[820] = (byte) i;
            if (sha1_32(buf) == -826873700) {
                break;
            }
        }

        // 23 candidates, -52 to -30.
        for (int i = -52; i < -29; i++) {
            buf[821] = (byte) i;
            if (sha1_32(buf) == -660286881) {
                break;
            }
        }

        // 13 values, -108 to -96.
        for (int i = -108; i < -95; i++) {
            buf[822] = (byte) i;
            if (sha1_32(buf) == 1790708396) {
                break;
            }
        }

        // 12 candidates, -118 to -107.
        for (int i = -118; i < -106; i++) {
            buf[823] = (byte) i;
            if (sha1_32(buf) == -352731582) {
                break;
            }
        }

        // 9 values, -106 to -98.
        for (int i = -106; i < -97; i++) {
            buf[824] = (byte) i;
            if (sha1_32(buf) == -206724712) {
                break;
            }
        }

        // 19 candidates, -91 to -73.
        for (int i = -91; i < -72; i++) {
            buf[825] = (byte) i;
            if (sha1_32(buf) == 693456531) {
                break;
            }
        }

        // 19 values, 96 to 114.
        for (int i = 96; i < 115; i++) {
            buf[826] = (byte) i;
            if (sha1_32(buf) == 751236667) {
                break;
            }
        }

        // 8 candidates, -2 to 5, including 0, ruled out after a matched previous step by the
        // differing targets.
        for (int i = -2; i < 6; i++) {
            buf[827] = (byte) i;
            if (sha1_32(buf) == 1049420744) {
                break;
            }
        }

        // 11 values, 98 to 108.
        for (int i = 98; i < 109; i++) {
            buf[828] = (byte) i;
            if (sha1_32(buf) == -290283136) {
                break;
            }
        }

        // 18 candidates, 65 to 82.
        for (int i = 65; i < 83; i++) {
            buf[829] = (byte) i;
            if (sha1_32(buf) == 1821968884) {
                break;
            }
        }

        // 15 values, -24 to -10.
        for (int i = -24; i < -9; i++) {
            buf[830] = (byte) i;
            if (sha1_32(buf) == 45738698) {
                break;
            }
        }

        // 24 candidates, -107 to -84.
        for (int i = -107; i < -83; i++) {
            buf[831] = (byte) i;
            if (sha1_32(buf) == -1755356901) {
                break;
            }
        }

        // 17 values, -128 to -112.
        for (int i = -128; i < -111; i++) {
            buf[832] = (byte) i;
            if (sha1_32(buf) == 1089495238) {
                break;
            }
        }

        // 26 candidates, -60 to -35.
        for (int i = -60; i < -34; i++) {
            buf[833] = (byte) i;
            if (sha1_32(buf) == 1497713106) {
                break;
            }
        }

        // 14 values, 97 to 110.
        for (int i = 97; i < 111; i++) {
            buf[834] = (byte) i;
            if (sha1_32(buf) == -562852314) {
                break;
            }
        }

        // 18 candidates, -22 to -5.
        for (int i = -22; i < -4; i++) {
            buf[835] = (byte) i;
            if (sha1_32(buf) == -228532604) {
                break;
            }
        }

        // 31 values, -41 to -11.
        for (int i = -41; i < -10; i++) {
            buf[836] = (byte) i;
            if (sha1_32(buf) == 662319301) {
                break;
            }
        }

        // 6 candidates, 20 to 25.
        for (int i = 20; i < 26; i++) {
            buf[837] = (byte) i;
            if (sha1_32(buf) == 2073306431) {
                break;
            }
        }

        // 26 values, -107 to -82.
        for (int i = -107; i < -81; i++) {
            buf[838] = (byte) i;
            if (sha1_32(buf) == 1251846408) {
                break;
            }
        }

        // 23 candidates, -46 to -24.
        for (int i = -46; i < -23; i++) {
            buf[839] = (byte) i;
            if (sha1_32(buf) == -1089676687) {
                break;
            }
        }

        // 6 values, -97 to -92.
        for (int i = -97; i < -91; i++) {
            buf[840] = (byte) i;
            if (sha1_32(buf) == 1840438615) {
                break;
            }
        }

        // 16 candidates, -72 to -57.
        for (int i = -72; i < -56; i++) {
            buf[841] = (byte) i;
            if (sha1_32(buf) == 352483310) {
                break;
            }
        }

        // 12 values, 74 to 85.
        for (int i = 74; i < 86; i++) {
            buf[842] = (byte) i;
            if (sha1_32(buf) == 1045619340) {
                break;
            }
        }

        // 20 candidates, -46 to -27.
        for (int i = -46; i < -26; i++) {
            buf[843] = (byte) i;
            if (sha1_32(buf) == 1305608007) {
                break;
            }
        }

        // 20 values, 66 to 85.
        for (int i = 66; i < 86; i++) {
            buf[844] = (byte) i;
            if (sha1_32(buf) == 2042169303) {
                break;
            }
        }

        // 14 candidates, -89 to -76.
        for (int i = -89; i < -75; i++) {
            buf[845] = (byte) i;
            if (sha1_32(buf) == -418734965) {
                break;
            }
        }

        // 13 values, 73 to 85.
        for (int i = 73; i < 86; i++) {
            buf[846] = (byte) i;
            if (sha1_32(buf) == 1262663505) {
                break;
            }
        }

        // 10 candidates, 53 to 62.
        for (int i = 53; i < 63; i++) {
            buf[847] = (byte) i;
            if (sha1_32(buf) == -502486530) {
                break;
            }
        }

        // 15 values, -105 to -91.
        for (int i = -105; i < -90; i++) {
            buf[848] = (byte) i;
            if (sha1_32(buf) == -28790040) {
                break;
            }
        }

        // 7 candidates, -92 to -86.
        for (int i = -92; i < -85; i++) {
            buf[849] = (byte) i;
            if (sha1_32(buf) == -1329833476) {
                break;
            }
        }

        // 15 values, -128 to -114.
        for (int i = -128; i < -113; i++) {
            buf[850] = (byte) i;
            if (sha1_32(buf) == 1465366704) {
                break;
            }
        }

        // 11 candidates, -6 to 4, with 0 inside, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -6; i < 5; i++) {
            buf[851] = (byte) i;
            if (sha1_32(buf) == 82299069) {
                break;
            }
        }

        // 21 values, -101 to -81.
        for (int i = -101; i < -80; i++) {
            buf[852] = (byte) i;
            if (sha1_32(buf) == -1401992914) {
                break;
            }
        }

        // 15 candidates, -61 to -47.
        for (int i = -61; i < -46; i++) {
            buf[853] = (byte) i;
            if (sha1_32(buf) == 1338119983) {
                break;
            }
        }

        // 5 values, -118 to -114.
        for (int i = -118; i < -113; i++) {
            buf[854] = (byte) i;
            if (sha1_32(buf) == -2032451295) {
                break;
            }
        }

        // 20 candidates, 83 to 102.
        for (int i = 83; i < 103; i++) {
            buf[855] = (byte) i;
            if (sha1_32(buf) == 2115196441) {
                break;
            }
        }

        // 22 values, -114 to -93.
        for (int i = -114; i < -92; i++) {
            buf[856] = (byte) i;
            if (sha1_32(buf) == 464370503) {
                break;
            }
        }

        // 11 candidates, 72 to 82.
        for (int i = 72; i < 83; i++) {
            buf[857] = (byte) i;
            if (sha1_32(buf) == 188834654) {
                break;
            }
        }

        // 9 values, -94 to -86.
        for (int i = -94; i < -85; i++) {
            buf[858] = (byte) i;
            if (sha1_32(buf) == 647461667) {
                break;
            }
        }

        // 19 candidates, -118 to -100.
        for (int i = -118; i < -99; i++) {
            buf[859] = (byte) i;
            if (sha1_32(buf) == -847089986) {
                break;
            }
        }

        // 18 values, 5 to 22.
        for (int i = 5; i < 23; i++) {
            buf[860] = (byte) i;
            if (sha1_32(buf) == 359805520) {
                break;
            }
        }

        // 12 candidates, 116 to 127.
        for (int i = 116; i < 128; i++) {
            buf[861] = (byte) i;
            if (sha1_32(buf) == -933554037) {
                break;
            }
        }

        // 15 values, 61 to 75.
        for (int i = 61; i < 76; i++) {
            buf[862] = (byte) i;
            if (sha1_32(buf) == 1023705126) {
                break;
            }
        }

        // 6 candidates, -24 to -19.
        for (int i = -24; i < -18; i++) {
            buf[863] = (byte) i;
            if (sha1_32(buf) == 750921341) {
                break;
            }
        }

        // 17 values, -128 to -112.
        for (int i = -128; i < -111; i++) {
            buf[864] = (byte) i;
            if (sha1_32(buf) == 1111062884) {
                break;
            }
        }

        // 26 candidates, 90 to 115.
        for (int i = 90; i < 116; i++) {
            buf[865] = (byte) i;
            if (sha1_32(buf) == 1788642570) {
                break;
            }
        }

        // 20 values, 108 to 127.
        for (int i = 108; i < 128; i++) {
            buf[866] = (byte) i;
            if (sha1_32(buf) == -1338382296) {
                break;
            }
        }

        // 30 candidates, -49 to -20.
        for (int i = -49; i < -19; i++) {
            buf[867] = (byte) i;
            if (sha1_32(buf) == 565171503) {
                break;
            }
        }

        // 13 values, -48 to -36.
        for (int i = -48; i < -35; i++) {
            buf[868] = (byte) i;
            if (sha1_32(buf) == 1065395984) {
                break;
            }
        }

        // 5 candidates, -81 to -77.
        for (int i = -81; i < -76; i++) {
            buf[869] = (byte) i;
            if (sha1_32(buf) == 1168477798) {
                break;
            }
        }

        // 13 values, -21 to -9.
        for (int i = -21; i < -8; i++) {
            buf[870] = (byte) i;
            if (sha1_32(buf) == -610670689) {
                break;
            }
        }

        // 9 candidates, 119 to 127.
        for (int i = 119; i < 128; i++) {
            buf[871] = (byte) i;
            if (sha1_32(buf) == 623090863) {
                break;
            }
        }

        // 17 values, -26 to -10.
        for (int i = -26; i < -9; i++) {
            buf[872] = (byte) i;
            if (sha1_32(buf) == 1900609136) {
                break;
            }
        }

        // 19 candidates, -125 to -107.
        for (int i = -125; i < -106; i++) {
            buf[873] = (byte) i;
            if (sha1_32(buf) == 774069700) {
                break;
            }
        }

        // Two values, -22 and -21; -21 stays after any miss on -22.
        for (int i = -22; i < -20; i++) {
            buf[874] = (byte) i;
            if (sha1_32(buf) == -482859141) {
                break;
            }
        }

        // 8 candidates, -56 to -49.
        for (int i = -56; i < -48; i++) {
            buf[875] = (byte) i;
            if (sha1_32(buf) == -813954586) {
                break;
            }
        }

        // 28 values, 56 to 83.
        for (int i = 56; i < 84; i++) {
            buf[876] = (byte) i;
            if (sha1_32(buf) == 2096068176) {
                break;
            }
        }

        // 20 candidates, 57 to 76.
        for (int i = 57; i < 77; i++) {
            buf[877] = (byte) i;
            if (sha1_32(buf) == 1002503860) {
                break;
            }
        }

        // 21 values, -54 to -34.
        for (int i = -54; i < -33; i++) {
            buf[878] = (byte) i;
            if (sha1_32(buf) == 1859673923) {
                break;
            }
        }

        // 10 candidates, -19 to -10.
        for (int i = -19; i < -9; i++) {
            buf[879] = (byte) i;
            if (sha1_32(buf) == -1940987586) {
                break;
            }
        }

        // 23 values, -81 to -59.
        for (int i = -81; i < -58; i++) {
            buf[880] = (byte) i;
            if (sha1_32(buf) == 1059664656) {
                break;
            }
        }

        // 20 candidates, -12 to 7, including 0, excluded after a matched previous step by the
        // differing targets.
        for (int i = -12; i < 8; i++) {
            buf[881] = (byte) i;
            if (sha1_32(buf) == -233578736) {
                break;
            }
        }

        // 27 values, -2 to 24, with 0 third in line; this target differs from the previous one, so
        // 0 cannot match if that step matched.
        for (int i = -2; i < 25; i++) {
            buf[882] = (byte) i;
            if (sha1_32(buf) == 1232485865) {
                break;
            }
        }

        // 12 candidates, -108 to -97; the following loop repeats this target.
        for (int i = -108; i < -96; i++) {
            buf[883] = (byte) i;
            if (sha1_32(buf) == 1451623112) {
                break;
            }
        }

        // Repeats the previous target, so candidate 0, which rebuilds the exact buffer that met
        // it, ends the loop unless -6 to -1 match first by chance or the previous step missed; 22
        // values, -6 to 15.
        for (int i = -6; i < 16; i++) {
            buf[884] = (byte) i;
            if (sha1_32(buf) == 1451623112) {
                break;
            }
        }

        // One candidate, the largest byte, stored whatever the comparison returns.
        for (int i = 127; i < 128; i++) {
            buf[885] = (byte) i;
            if (sha1_32(buf) == -140555586) {
                break;
            }
        }

        // 20 values, -5 to 14, including 0; its target differs from the previous one, so 0 is not
        // chosen once that step has matched.
        for (int i = -5; i < 15; i++) {
            buf[886] = (byte) i;
            if (sha1_32(buf) == -225499609) {
                break;
            }
        }

        // 17 candidates, -58 to -42.
        for (int i = -58; i < -41; i++) {
            buf[887] = (byte) i;
            if (sha1_32(buf) == 165722763) {
                break;
            }
        }

        // 26 values, 23 to 48.
        for (int i = 23; i < 49; i++) {
            buf[888] = (byte) i;
            if (sha1_32(buf) == 1354782286) {
                break;
            }
        }

        // 17 candidates, -16 to 0; 0 is the last one tried and is left in place if nothing earlier
        // matches.
        for (int i = -16; i < 1; i++) {
            buf[889] = (byte) i;
            if (sha1_32(buf) == 1996669624) {
                break;
            }
        }

        // 15 values, 47 to 61.
        for (int i = 47; i < 62; i++) {
            buf[890] = (byte) i;
            if (sha1_32(buf) == 60032114) {
                break;
            }
        }

        // 12 candidates, -4 to 7, with 0 inside, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -4; i < 8; i++) {
            buf[891] = (byte) i;
            if (sha1_32(buf) == 810644047) {
                break;
            }
        }

        // 13 values, 99 to 111.
        for (int i = 99; i < 112; i++) {
            buf[892] = (byte) i;
            if (sha1_32(buf) == 1438392173) {
                break;
            }
        }

        // Two candidates, -19 and -18; -18 remains whenever -19 misses.
        for (int i = -19; i < -17; i++) {
            buf[893] = (byte) i;
            if (sha1_32(buf) == -1745729742) {
                break;
            }
        }

        // 26 values, -116 to -91.
        for (int i = -116; i < -90; i++) {
            buf[894] = (byte) i;
            if (sha1_32(buf) == -883891188) {
                break;
            }
        }

        // 9 candidates, 68 to 76.
        for (int i = 68; i < 77; i++) {
            buf[895] = (byte) i;
            if (sha1_32(buf) == 2073166648) {
                break;
            }
        }

        // 5 values, 105 to 109.
        for (int i = 105; i < 110; i++) {
            buf[896] = (byte) i;
            if (sha1_32(buf) == 1264873669) {
                break;
            }
        }

        // 11 candidates, -87 to -77.
        for (int i = -87; i < -76; i++) {
            buf[897] = (byte) i;
            if (sha1_32(buf) == -1468046753) {
                break;
            }
        }

        // 7 values, 23 to 29.
        for (int i = 23; i < 30; i++) {
            buf[898] = (byte) i;
            if (sha1_32(buf) == 405059969) {
                break;
            }
        }

        // 16 candidates, -55 to -40.
        for (int i = -55; i < -39; i++) {
            buf[899] = (byte) i;
            if (sha1_32(buf) == -861046140) {
                break;
            }
        }

        // 18 values, -122 to -105.
        for (int i = -122; i < -104; i++) {
            buf[900] = (byte) i;
            if (sha1_32(buf) == -1585427402) {
                break;
            }
        }

        // 11 candidates, -19 to -9.
        for (int i = -19; i < -8; i++) {
            buf[901] = (byte) i;
            if (sha1_32(buf) == -592780949) {
                break;
            }
        }

        // 13 values, -53 to -41.
        for (int i = -53; i < -40; i++) {
            buf[902] = (byte) i;
            if (sha1_32(buf) == 17229948) {
                break;
            }
        }

        // 14 candidates, -49 to -36.
        for (int i = -49; i < -35; i++) {
            buf[903] = (byte) i;
            if (sha1_32(buf) == -1851408528) {
                break;
            }
        }

        // 16 values, 86 to 101.
        for (int i = 86; i < 102; i++) {
            buf[904] = (byte) i;
            if (sha1_32(buf) == -742043433) {
                break;
            }
        }

        // 24 candidates, 92 to 115.
        for (int i = 92; i < 116; i++) {
            buf[905] = (byte) i;
            if (sha1_32(buf) == 930324167) {
                break;
            }
        }

        // 17 values, 111 to 127.
        for (int i = 111; i < 128; i++) {
            buf[906] = (byte) i;
            if (sha1_32(buf) == -1141249579) {
                break;
            }
        }

        // 17 candidates, -32 to -16.
        for (int i = -32; i < -15; i++) {
            buf[907] = (byte) i;
            if (sha1_32(buf) == 783087072) {
                break;
            }
        }

        // 26 values, -102 to -77.
        for (int i = -102; i < -76; i++) {
            buf[908] = (byte) i;
            if (sha1_32(buf) == 137722651) {
                break;
            }
        }

        // 9 candidates, 108 to 116.
        for (int i = 108; i < 117; i++) {
            buf[909] = (byte) i;
            if (sha1_32(buf) == 1676925862) {
                break;
            }
        }

        // 13 values, -117 to -105.
        for (int i = -117; i < -104; i++) {
            buf[910] = (byte) i;
            if (sha1_32(buf) == 1642041114) {
                break;
            }
        }

        // 5 candidates, 17 to 21.
        for (int i = 17; i < 22; i++) {
            buf[911] = (byte) i;
            if (sha1_32(buf) == -1312068811) {
                break;
            }
        }

        // 20 values, -34 to -15.
        for (int i = -34; i < -14; i++) {
            buf[912] = (byte) i;
            if (sha1_32(buf) == 261614263) {
                break;
            }
        }

        // 10 candidates, -103 to -94.
        for (int i = -103; i < -93; i++) {
            buf[913] = (byte) i;
            if (sha1_32(buf) == -1282097523) {
                break;
            }
        }

        // 16 values, -31 to -16.
        for (int i = -31; i < -15; i++) {
            buf[914] = (byte) i;
            if (sha1_32(buf) == 328447034) {
                break;
            }
        }

        // 5 candidates, -101 to -97.
        for (int i = -101; i < -96; i++) {
            buf[915] = (byte) i;
            if (sha1_32(buf) == -1656745223) {
                break;
            }
        }

        // 8 values, -65 to -58.
        for (int i = -65; i < -57; i++) {
            buf[916] = (byte) i;
            if (sha1_32(buf) == 74158343) {
                break;
            }
        }

        // 16 candidates, 4 to 19.
        for (int i = 4; i < 20; i++) {
            buf[917] = (byte) i;
            if (sha1_32(buf) == -428141176) {
                break;
            }
        }

        // 16 values, 60 to 75.
        for (int i = 60; i < 76; i++) {
            buf[918] = (byte) i;
            if (sha1_32(buf) == 1130508974) {
                break;
            }
        }

        // 11 candidates, 100 to 110.
        for (int i = 100; i < 111; i++) {
            buf[919] = (byte) i;
            if (sha1_32(buf) == -1000129100) {
                break;
            }
        }

        // 25 values, 83 to 107.
        for (int i = 83; i < 108; i++) {
            buf[920] = (byte) i;
            if (sha1_32(buf) == -1391067513) {
                break;
            }
        }

        // 24 candidates, 36 to 59.
        for (int i = 36; i < 60; i++) {
            buf[921] = (byte) i;
            if (sha1_32(buf) == -466140987) {
                break;
            }
        }

        // 28 values, 75 to 102.
        for (int i = 75; i < 103; i++) {
            buf[922] = (byte) i;
            if (sha1_32(buf) == -969736547) {
                break;
            }
        }

        // 10 candidates, 70 to 79.
        for (int i = 70; i < 80; i++) {
            buf[923] = (byte) i;
            if (sha1_32(buf) == -952830009) {
                break;
            }
        }

        // 18 values, 110 to 127.
        for (int i = 110; i < 128; i++) {
            buf[924] = (byte) i;
            if (sha1_32(buf) == -1397663185) {
                break;
            }
        }

        // 21 candidates, -73 to -53.
        for (int i = -73; i < -52; i++) {
            buf[925] = (byte) i;
            if (sha1_32(buf) == -1460300563) {
                break;
            }
        }

        // 14 values, -62 to -49.
        for (int i = -62; i < -48; i++) {
            buf[926] = (byte) i;
            if (sha1_32(buf) == 605223541) {
                break;
            }
        }

        // 16 candidates, -61 to -46.
        for (int i = -61; i < -45; i++) {
            buf[927] = (byte) i;
            if (sha1_32(buf) == -1089741777) {
                break;
            }
        }

        // 24 values, 56 to 79.
        for (int i = 56; i < 80; i++) {
            buf[928] = (byte) i;
            if (sha1_32(buf) == 457844956) {
                break;
            }
        }

        // 7 candidates, -98 to -92.
        for (int i = -98; i < -91; i++) {
            buf[929] = (byte) i;
            if (sha1_32(buf) == -1436678118) {
                break;
            }
        }

        // 24 values, 90 to 113.
        for (int i = 90; i < 114; i++) {
            buf[930] = (byte) i;
            if (sha1_32(buf) == -1742232813) {
                break;
            }
        }

        // 18 candidates, 81 to 98.
        for (int i = 81; i < 99; i++) {
            buf[931] = (byte) i;
            if (sha1_32(buf) == 1601500708) {
                break;
            }
        }

        // 19 values, 74 to 92.
        for (int i = 74; i < 93; i++) {
            buf[932] = (byte) i;
            if (sha1_32(buf) == -458007109) {
                break;
            }
        }

        // 8 candidates, 4 to 11.
        for (int i = 4; i < 12; i++) {
            buf[933] = (byte) i;
            if (sha1_32(buf) == -1761553107) {
                break;
            }
        }

        // 8 values, 87 to 94.
        for (int i = 87; i < 95; i++) {
            buf[934] = (byte) i;
            if (sha1_32(buf) == 2108082517) {
                break;
            }
        }

        // 23 candidates, -51 to -29.
        for (int i = -51; i < -28; i++) {
            buf[935] = (byte) i;
            if (sha1_32(buf) == -1229652933) {
                break;
            }
        }

        // 18 values, -82 to -65.
        for (int i = -82; i < -64; i++) {
            buf[936] = (byte) i;
            if (sha1_32(buf) == 1562465322) {
                break;
            }
        }

        // 25 candidates, 80 to 104.
        for (int i = 80; i < 105; i++) {
            buf[937] = (byte) i;
            if (sha1_32(buf) == -38216151) {
                break;
            }
        }

        // 14 values, -63 to -50.
        for (int i = -63; i < -49; i++) {
            buf[938] = (byte) i;
            if (sha1_32(buf) == 1488890976) {
                break;
            }
        }

        // 17 candidates, 77 to 93.
        for (int i = 77; i < 94; i++) {
            buf[939] = (byte) i;
            if (sha1_32(buf) == 1093640469) {
                break;
            }
        }

        // 22 values, 68 to 89.
        for (int i = 68; i < 90; i++) {
            buf[940] = (byte) i;
            if (sha1_32(buf) == -1252776753) {
                break;
            }
        }

        // 25 candidates, 30 to 54.
        for (int i = 30; i < 55; i++) {
            buf[941] = (byte) i;
            if (sha1_32(buf) == -1045609678) {
                break;
            }
        }

        // 8 values, -105 to -98.
        for (int i = -105; i < -97; i++) {
            buf[942] = (byte) i;
            if (sha1_32(buf) == 729500668) {
                break;
            }
        }

        // 27 candidates, -7 to 19, including 0, which cannot match after a matched previous step
        // because this target is new.
        for (int i = -7; i < 20; i++) {
            buf[943] = (byte) i;
            if (sha1_32(buf) == -980285237) {
                break;
            }
        }

        // 19 values, 37 to 55.
        for (int i = 37; i < 56; i++) {
            buf[944] = (byte) i;
            if (sha1_32(buf) == 625359102) {
                break;
            }
        }

        // 14 candidates, -45 to -32.
        for (int i = -45; i < -31; i++) {
            buf[945] = (byte) i;
            if (sha1_32(buf) == -1978266011) {
                break;
            }
        }

        // 18 values, -75 to -58.
        for (int i = -75; i < -57; i++) {
            buf[946] = (byte) i;
            if (sha1_32(buf) == -623674853) {
                break;
            }
        }

        // 4 candidates, -48 to -45.
        for (int i = -48; i < -44; i++) {
            buf[947] = (byte) i;
            if (sha1_32(buf) == -123706668) {
                break;
            }
        }

        // 28 values, 28 to 55.
        for (int i = 28; i < 56; i++) {
            buf[948] = (byte) i;
            if (sha1_32(buf) == -1294723732) {
                break;
            }
        }

        // 8 candidates, -60 to -53.
        for (int i = -60; i < -52; i++) {
            buf[949] = (byte) i;
            if (sha1_32(buf) == -389017864) {
                break;
            }
        }

        // 25 values, -82 to -58.
        for (int i = -82; i < -57; i++) {
            buf[950] = (byte) i;
            if (sha1_32(buf) == 1946249447) {
                break;
            }
        }

        // 10 candidates, 99 to 108.
        for (int i = 99; i < 109; i++) {
            buf[951] = (byte) i;
            if (sha1_32(buf) == -1937654746) {
                break;
            }
        }

        // 4 values, -116 to -113.
        for (int i = -116; i < -112; i++) {
            buf[952] = (byte) i;
            if (sha1_32(buf) == 747660216) {
                break;
            }
        }

        // 20 candidates, -3 to 16, with 0 inside, ruled out after a matched previous step by the
        // differing targets.
        for (int i = -3; i < 17; i++) {
            buf[953] = (byte) i;
            if (sha1_32(buf) == 836450241) {
                break;
            }
        }

        // 6 values, -114 to -109.
        for (int i = -114; i < -108; i++) {
            buf[954] = (byte) i;
            if (sha1_32(buf) == -1092425419) {
                break;
            }
        }

        // 13 candidates, -97 to -85.
        for (int i = -97; i < -84; i++) {
            buf[955] = (byte) i;
            if (sha1_32(buf) == -662983884) {
                break;
            }
        }

        // 24 values, -92 to -69.
        for (int i = -92; i < -68; i++) {
            buf[956] = (byte) i;
            if (sha1_32(buf) == 1719628037) {
                break;
            }
        }

        // 27 candidates, 84 to 110.
        for (int i = 84; i < 111; i++) {
            buf[957] = (byte) i;
            if (sha1_32(buf) == -2090753413) {
                break;
            }
        }

        // 4 values, -28 to -25.
        for (int i = -28; i < -24; i++) {
            buf[958] = (byte) i;
            if (sha1_32(buf) == -141187613) {
                break;
            }
        }

        // 18 candidates, -87 to -70.
        for (int i = -87; i < -69; i++) {
            buf[959] = (byte) i;
            if (sha1_32(buf) == -780316930) {
                break;
            }
        }

        // 18 values, -46 to -29.
        for (int i = -46; i < -28; i++) {
            buf[960] = (byte) i;
            if (sha1_32(buf) == 1251779045) {
                break;
            }
        }

        // 19 candidates, 1 to 19.
        for (int i = 1; i < 20; i++) {
            buf[961] = (byte) i;
            if (sha1_32(buf) == -1053233244) {
                break;
            }
        }

        // 13 values, 33 to 45.
        for (int i = 33; i < 46; i++) {
            buf[962] = (byte) i;
            if (sha1_32(buf) == 1922376502) {
                break;
            }
        }

        // 8 candidates, -42 to -35.
        for (int i = -42; i < -34; i++) {
            buf[963] = (byte) i;
            if (sha1_32(buf) == -1408590001) {
                break;
            }
        }

        // 13 values, -67 to -55.
        for (int i = -67; i < -54; i++) {
            buf[964] = (byte) i;
            if (sha1_32(buf) == 912431547) {
                break;
            }
        }

        // 16 candidates, -35 to -20.
        for (int i = -35; i < -19; i++) {
            buf[965] = (byte) i;
            if (sha1_32(buf) == -1185819877) {
                break;
            }
        }

        // 9 values, -30 to -22.
        for (int i = -30; i < -21; i++) {
            buf[966] = (byte) i;
            if (sha1_32(buf) == -7416288) {
                break;
            }
        }

        // 11 candidates, 24 to 34; the next loop shares this target.
        for (int i = 24; i < 35; i++) {
            buf[967] = (byte) i;
            if (sha1_32(buf) == 903529302) {
                break;
            }
        }

        // Shares the previous target, so candidate 0, which rebuilds the buffer that met it, ends
        // the loop unless -9 to -1 collide first or the previous step missed; 16 values, -9 to 6.
        for (int i = -9; i < 7; i++) {
            buf[968] = (byte) i;
            if (sha1_32(buf) == 903529302) {
                break;
            }
        }

        // 9 candidates, -87 to -79.
        for (int i = -87; i < -78; i++) {
            buf[969] = (byte) i;
            if (sha1_32(buf) == 712807465) {
                break;
            }
        }

        // 20 values, 45 to 64.
        for (int i = 45; i < 65; i++) {
            buf[970] = (byte) i;
            if (sha1_32(buf) == 876567768) {
                break;
            }
        }

        // 19 candidates, 46 to 64.
        for (int i = 46; i < 65; i++) {
            buf[971] = (byte) i;
            if (sha1_32(buf) == -57616508) {
                break;
            }
        }

        // 24 values, -106 to -83.
        for (int i = -106; i < -82; i++) {
            buf[972] = (byte) i;
            if (sha1_32(buf) == 1579810798) {
                break;
            }
        }

        // 8 candidates, 93 to 100.
        for (int i = 93; i < 101; i++) {
            buf[973] = (byte) i;
            if (sha1_32(buf) == -2109645432) {
                break;
            }
        }

        // Two values, 104 and 105; a miss on 104 leaves 105.
        for (int i = 104; i < 106; i++) {
            buf[974] = (byte) i;
            if (sha1_32(buf) == 1520033335) {
                break;
            }
        }

        // 14 candidates, -85 to -72.
        for (int i = -85; i < -71; i++) {
            buf[975] = (byte) i;
            if (sha1_32(buf) == 507435023) {
                break;
            }
        }

        // 21 values, -33 to -13.
        for (int i = -33; i < -12; i++) {
            buf[976] = (byte) i;
            if (sha1_32(buf) == 807486748) {
                break;
            }
        }

        // 5 candidates, 3 to 7.
        for (int i = 3; i < 8; i++) {
            buf[977] = (byte) i;
            if (sha1_32(buf) == -35347031) {
                break;
            }
        }

        // 13 values, 31 to 43.
        for (int i = 31; i < 44; i++) {
            buf[978] = (byte) i;
            if (sha1_32(buf) == 63311388) {
                break;
            }
        }

        // 16 candidates, 17 to 32.
        for (int i = 17; i < 33; i++) {
            buf[979] = (byte) i;
            if (sha1_32(buf) == 224030640) {
                break;
            }
        }

        // 16 values, -46 to -31.
        for (int i = -46; i < -30; i++) {
            buf[980] = (byte) i;
            if (sha1_32(buf) == 344062563) {
                break;
            }
        }

        // 24 candidates, -124 to -101.
        for (int i = -124; i < -100; i++) {
            buf[981] = (byte) i;
            if (sha1_32(buf) == 538019625) {
                break;
            }
        }

        // 25 values, 32 to 56.
        for (int i = 32; i < 57; i++) {
            buf[982] = (byte) i;
            if (sha1_32(buf) == -1347913529) {
                break;
            }
        }

        // 13 candidates, 12 to 24.
        for (int i = 12; i < 25; i++) {
            buf[983] = (byte) i;
            if (sha1_32(buf) == 1034511524) {
                break;
            }
        }

        // 25 values, 65 to 89.
        for (int i = 65; i < 90; i++) {
            buf[984] = (byte) i;
            if (sha1_32(buf) == -345658294) {
                break;
            }
        }

        // 28 candidates, -5 to 22, including 0, which the differing targets exclude after a
        // matched previous step.
        for (int i = -5; i < 23; i++) {
            buf[985] = (byte) i;
            if (sha1_32(buf) == 949332812) {
                break;
            }
        }

        // 17 values, 94 to 110.
        for (int i = 94; i < 111; i++) {
            buf[986] = (byte) i;
            if (sha1_32(buf) == 1447547169) {
                break;
            }
        }

        // 13 candidates, -119 to -107.
        for (int i = -119; i < -106; i++) {
            buf[987] = (byte) i;
            if (sha1_32(buf) == 1647980452) {
                break;
            }
        }

        // 20 values, -112 to -93.
        for (int i = -112; i < -92; i++) {
            buf[988] = (byte) i;
            if (sha1_32(buf) == 434413651) {
                break;
            }
        }

        // 10 candidates, 111 to 120.
        for (int i = 111; i < 121; i++) {
            buf[989] = (byte) i;
            if (sha1_32(buf) == -797971053) {
                break;
            }
        }

        // 22 values, 93 to 114.
        for (int i = 93; i < 115; i++) {
            buf[990] = (byte) i;
            if (sha1_32(buf) == 208033946) {
                break;
            }
        }

        // 10 candidates, 10 to 19.
        for (int i = 10; i < 20; i++) {
            buf[991] = (byte) i;
            if (sha1_32(buf) == -810556064) {
                break;
            }
        }

        // 20 values, -49 to -30.
        for (int i = -49; i < -29; i++) {
            buf[992] = (byte) i;
            if (sha1_32(buf) == 103494653) {
                break;
            }
        }

        // 17 candidates, -66 to -50.
        for (int i = -66; i < -49; i++) {
            buf[993] = (byte) i;
            if (sha1_32(buf) == -1430468190) {
                break;
            }
        }

        // Single-value range: this byte is always the loop's start value and the hash check only
        // decides how the loop exits.
        for (int i = -57; i < -56; i++) {
            buf[994] = (byte) i;
            if (sha1_32(buf) == 970267919) {
                break;
            }
        }

        // 9 values, -94 to -86; this target already includes the fixed byte before it.
        for (int i = -94; i < -85; i++) {
            buf[995] = (byte) i;
            if (sha1_32(buf) == -1177121679) {
                break;
            }
        }

        // 24 candidates, -40 to -17.
        for (int i = -40; i < -16; i++) {
            buf[996] = (byte) i;
            if (sha1_32(buf) == -1830896436) {
                break;
            }
        }

        // 17 values, 2 to 18.
        for (int i = 2; i < 19; i++) {
            buf[997] = (byte) i;
            if (sha1_32(buf) == 633135902) {
                break;
            }
        }

        // 22 candidates, 0 to 21; 0 is tried first and, with a new target, is passed over once the
        // previous step has matched.
        for (int i = 0; i < 22; i++) {
            buf[998] = (byte) i;
            if (sha1_32(buf) == -1603547073) {
                break;
            }
        }

        // 23 values, -44 to -22.
        for (int i = -44; i < -21; i++) {
            buf[999] = (byte) i;
            if (sha1_32(buf) == 311743059) {
                break;
            }
        }

        // 14 candidates, -27 to -14.
        for (int i = -27; i < -13; i++) {
            buf[1000] = (byte) i;
            if (sha1_32(buf) == -783906099) {
                break;
            }
        }

        // 17 values, -28 to -12.
        for (int i = -28; i < -11; i++) {
            buf[1001] = (byte) i;
            if (sha1_32(buf) == -1986621631) {
                break;
            }
        }

        // 16 candidates, -23 to -8.
        for (int i = -23; i < -7; i++) {
            buf[1002] = (byte) i;
            if (sha1_32(buf) == -1548034819) {
                break;
            }
        }

        // 17 values, -43 to -27.
        for (int i = -43; i < -26; i++) {
            buf[1003] = (byte) i;
            if (sha1_32(buf) == -581491457) {
                break;
            }
        }

        // 18 candidates, -90 to -73.
        for (int i = -90; i < -72; i++) {
            buf[1004] = (byte) i;
            if (sha1_32(buf) == -1999725066) {
                break;
            }
        }

        // 4 values, 116 to 119.
        for (int i = 116; i < 120; i++) {
            buf[1005] = (byte) i;
            if (sha1_32(buf) == 211924692) {
                break;
            }
        }

        // 15 candidates, 60 to 74.
        for (int i = 60; i < 75; i++) {
            buf[1006] = (byte) i;
            if (sha1_32(buf) == 1325105454) {
                break;
            }
        }

        // 22 values, -116 to -95.
        for (int i = -116; i < -94; i++) {
            buf[1007] = (byte) i;
            if (sha1_32(buf) == -522237771) {
                break;
            }
        }

        // 29 candidates, 14 to 42.
        for (int i = 14; i < 43; i++) {
            buf[1008] = (byte) i;
            if (sha1_32(buf) == -1625120200) {
                break;
            }
        }

        // 17 values, -128 to -112.
        for (int i = -128; i < -111; i++) {
            buf[1009] = (byte) i;
            if (sha1_32(buf) == -746171514) {
                break;
            }
        }

        // 25 candidates, 93 to 117.
        for (int i = 93; i < 118; i++) {
            buf[1010] = (byte) i;
            if (sha1_32(buf) == 809788171) {
                break;
            }
        }

        // 11 values, -30 to -20.
        for (int i = -30; i < -19; i++) {
            buf[1011] = (byte) i;
            if (sha1_32(buf) == 1646882258) {
                break;
            }
        }

        // 22 candidates, -109 to -88.
        for (int i = -109; i < -87; i++) {
            buf[1012] = (byte) i;
            if (sha1_32(buf) == -861836998) {
                break;
            }
        }

        // 9 values, -26 to -18.
        for (int i = -26; i < -17; i++) {
            buf[1013] = (byte) i;
            if (sha1_32(buf) == -202981051) {
                break;
            }
        }

        // 14 candidates, -66 to -53.
        for (int i = -66; i < -52; i++) {
            buf[1014] = (byte) i;
            if (sha1_32(buf) == -1192941246) {
                break;
            }
        }

        // 19 values, -120 to -102.
        for (int i = -120; i < -101; i++) {
            buf[1015] = (byte) i;
            if (sha1_32(buf) == 1347961797) {
                break;
            }
        }

        // 21 candidates, 25 to 45.
        for (int i = 25; i < 46; i++) {
            buf[1016] = (byte) i;
            if (sha1_32(buf) == -488071144) {
                break;
            }
        }

        // 25 values, -55 to -31; the next loop checks against this same target.
        for (int i = -55; i < -30; i++) {
            buf[1017] = (byte) i;
            if (sha1_32(buf) == -878427042) {
                break;
            }
        }

        // Same target as the step before; candidate 0 rebuilds the buffer that met it, so after a
        // matched previous step the loop stops no later than 0 unless -6 to -1 hit first; 10
        // values, -6 to 3.
        for (int i = -6; i < 4; i++) {
            buf[1018] = (byte) i;
            if (sha1_32(buf) == -878427042) {
                break;
            }
        }

        // 24 candidates, 43 to 66.
        for (int i = 43; i < 67; i++) {
            buf[1019] = (byte) i;
            if (sha1_32(buf) == 1791862609) {
                break;
            }
        }

        // 11 values, -90 to -80.
        for (int i = -90; i < -79; i++) {
            buf[1020] = (byte) i;
            if (sha1_32(buf) == -1893492309) {
                break;
            }
        }

        // 19 candidates, -25 to -7.
        for (int i = -25; i < -6; i++) {
            buf[1021] = (byte) i;
            if (sha1_32(buf) == 992405437) {
                break;
            }
        }

        // 16 values, 7 to 22.
        for (int i = 7; i < 23; i++) {
            buf[1022] = (byte) i;
            if (sha1_32(buf) == 1323485539) {
                break;
            }
        }

        // 18 candidates, 4 to 21.
        for (int i = 4; i < 22; i++) {
            buf[1023] = (byte) i;
            if (sha1_32(buf) == -963146535) {
                break;
            }
        }

        // 12 values, -9 to 2, including 0, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -9; i < 3; i++) {
            buf[1024] = (byte) i;
            if (sha1_32(buf) == -1824769096) {
                break;
            }
        }

        // 16 candidates, 28 to 43.
        for (int i = 28; i < 44; i++) {
            buf[1025] = (byte) i;
            if (sha1_32(buf) == -234517188) {
                break;
            }
        }

        // 9 values, -89 to -81.
        for (int i = -89; i < -80; i++) {
            buf[1026] = (byte) i;
            if (sha1_32(buf) == 1319049226) {
                break;
            }
        }

        // 25 candidates, -44 to -20.
        for (int i = -44; i < -19; i++) {
            buf[1027] = (byte) i;
            if (sha1_32(buf) == -321273105) {
                break;
            }
        }

        // 26 values, -60 to -35.
        for (int i = -60; i < -34; i++) {
            buf[1028] = (byte) i;
            if (sha1_32(buf) == 8918337) {
                break;
            }
        }

        // 16 candidates, 96 to 111.
        for (int i = 96; i < 112; i++) {
            buf[1029] = (byte) i;
            if (sha1_32(buf) == 203874503) {
                break;
            }
        }

        // 12 values, -46 to -35.
        for (int i = -46; i < -34; i++) {
            buf[1030] = (byte) i;
            if (sha1_32(buf) == 718794686) {
                break;
            }
        }

        // 24 candidates, -77 to -54.
        for (int i = -77; i < -53; i++) {
            buf[1031] = (byte) i;
            if (sha1_32(buf) == 734386549) {
                break;
            }
        }

        // 19 values, -111 to -93.
        for (int i = -111; i < -92; i++) {
            buf[1032] = (byte) i;
            if (sha1_32(buf) == 1798535895) {
                break;
            }
        }

        // 15 candidates, -102 to -88.
        for (int i = -102; i < -87; i++) {
            buf[1033] = (byte) i;
            if (sha1_32(buf) == -26389911) {
                break;
            }
        }

        // 6 values, 35 to 40.
        for (int i = 35; i < 41; i++) {
            buf[1034] = (byte) i;
            if (sha1_32(buf) == -834614709) {
                break;
            }
        }

        // 21 candidates, -25 to -5.
        for (int i = -25; i < -4; i++) {
            buf[1035] = (byte) i;
            if (sha1_32(buf) == -533763029) {
                break;
            }
        }

        // 8 values, 52 to 59.
        for (int i = 52; i < 60; i++) {
            buf[1036] = (byte) i;
            if (sha1_32(buf) == 1508704020) {
                break;
            }
        }

        // 21 candidates, 16 to 36.
        for (int i = 16; i < 37; i++) {
            buf[1037] = (byte) i;
            if (sha1_32(buf) == -806296442) {
                break;
            }
        }

        // 22 values, 70 to 91.
        for (int i = 70; i < 92; i++) {
            buf[1038] = (byte) i;
            if (sha1_32(buf) == -1572198415) {
                break;
            }
        }

        // 15 candidates, -75 to -61.
        for (int i = -75; i < -60; i++) {
            buf[1039] = (byte) i;
            if (sha1_32(buf) == -604136505) {
                break;
            }
        }

        // 16 values, -22 to -7.
        for (int i = -22; i < -6; i++) {
            buf[1040] = (byte) i;
            if (sha1_32(buf) == -585881174) {
                break;
            }
        }

        // 25 candidates, 103 to 127.
        for (int i = 103; i < 128; i++) {
            buf[1041] = (byte) i;
            if (sha1_32(buf) == 1811352289) {
                break;
            }
        }

        // 15 values, -59 to -45.
        for (int i = -59; i < -44; i++) {
            buf[1042] = (byte) i;
            if (sha1_32(buf) == -2139375535) {
                break;
            }
        }

        // 20 candidates, 69 to 88.
        for (int i = 69; i < 89; i++) {
            buf[1043] = (byte) i;
            if (sha1_32(buf) == -1221522170) {
                break;
            }
        }

        // 18 values, -96 to -79.
        for (int i = -96; i < -78; i++) {
            buf[1044] = (byte) i;
            if (sha1_32(buf) == 719859965) {
                break;
            }
        }

        // 19 candidates, -48 to -30.
        for (int i = -48; i < -29; i++) {
            buf[1045] = (byte) i;
            if (sha1_32(buf) == 307558516) {
                break;
            }
        }

        // 12 values, -90 to -79.
        for (int i = -90; i < -78; i++) {
            buf[1046] = (byte) i;
            if (sha1_32(buf) == 1579037111) {
                break;
            }
        }

        // 19 candidates, 44 to 62.
        for (int i = 44; i < 63; i++) {
            buf[1047] = (byte) i;
            if (sha1_32(buf) == -1715868934) {
                break;
            }
        }

        // 22 values, 85 to 106.
        for (int i = 85; i < 107; i++) {
            buf[1048] = (byte) i;
            if (sha1_32(buf) == 1141617297) {
                break;
            }
        }

        // 26 candidates, -15 to 10, with 0 inside, ruled out after a matched previous step by the
        // differing targets.
        for (int i = -15; i < 11; i++) {
            buf[1049] = (byte) i;
            if (sha1_32(buf) == 1042835554) {
                break;
            }
        }

        // 15 values, -50 to -36.
        for (int i = -50; i < -35; i++) {
            buf[1050] = (byte) i;
            if (sha1_32(buf) == -362447678) {
                break;
            }
        }

        // 20 candidates, 24 to 43.
        for (int i = 24; i < 44; i++) {
            buf[1051] = (byte) i;
            if (sha1_32(buf) == 266714332) {
                break;
            }
        }

        // 27 values, 52 to 78.
        for (int i = 52; i < 79; i++) {
            buf[1052] = (byte) i;
            if (sha1_32(buf) == 991534495) {
                break;
            }
        }

        // 15 candidates, -44 to -30.
        for (int i = -44; i < -29; i++) {
            buf[1053] = (byte) i;
            if (sha1_32(buf) == 2128303027) {
                break;
            }
        }

        // 13 values, -96 to -84.
        for (int i = -96; i < -83; i++) {
            buf[1054] = (byte) i;
            if (sha1_32(buf) == 967187819) {
                break;
            }
        }

        // 14 candidates, -36 to -23.
        for (int i = -36; i < -22; i++) {
            buf[1055] = (byte) i;
            if (sha1_32(buf) == -1854659278) {
                break;
            }
        }

        // 12 values, -71 to -60.
        for (int i = -71; i < -59; i++) {
            buf[1056] = (byte) i;
            if (sha1_32(buf) == -541399599) {
                break;
            }
        }

        // 19 candidates, 73 to 91.
        for (int i = 73; i < 92; i++) {
            buf[1057] = (byte) i;
            if (sha1_32(buf) == 1417189452) {
                break;
            }
        }

        // 26 values, 45 to 70.
        for (int i = 45; i < 71; i++) {
            buf[1058] = (byte) i;
            if (sha1_32(buf) == 340077419) {
                break;
            }
        }

        // 21 candidates, -83 to -63.
        for (int i = -83; i < -62; i++) {
            buf[1059] = (byte) i;
            if (sha1_32(buf) == 767328543) {
                break;
            }
        }

        // 19 values, 14 to 32.
        for (int i = 14; i < 33; i++) {
            buf[1060] = (byte) i;
            if (sha1_32(buf) == 1973206893) {
                break;
            }
        }

        // 26 candidates, 2 to 27.
        for (int i = 2; i < 28; i++) {
            buf[1061] = (byte) i;
            if (sha1_32(buf) == 806366502) {
                break;
            }
        }

        // 9 values, 71 to 79.
        for (int i = 71; i < 80; i++) {
            buf[1062] = (byte) i;
            if (sha1_32(buf) == -1764689841) {
                break;
            }
        }

        // 15 candidates, 65 to 79.
        for (int i = 65; i < 80; i++) {
            buf[1063] = (byte) i;
            if (sha1_32(buf) == 1511677518) {
                break;
            }
        }

        // 15 values, 55 to 69.
        for (int i = 55; i < 70; i++) {
            buf[1064] = (byte) i;
            if (sha1_32(buf) == 1543824686) {
                break;
            }
        }

        // 28 candidates, 28 to 55.
        for (int i = 28; i < 56; i++) {
            buf[1065] = (byte) i;
            if (sha1_32(buf) == -1725885578) {
                break;
            }
        }

        // 24 values, -33 to -10.
        for (int i = -33; i < -9; i++) {
            buf[1066] = (byte) i;
            if (sha1_32(buf) == -2131395250) {
                break;
            }
        }

        // 15 candidates, 43 to 57.
        for (int i = 43; i < 58; i++) {
            buf[1067] = (byte) i;
            if (sha1_32(buf) == -1307934578) {
                break;
            }
        }

        // 16 values, -19 to -4.
        for (int i = -19; i < -3; i++) {
            buf[1068] = (byte) i;
            if (sha1_32(buf) == -635103197) {
                break;
            }
        }

        // 16 candidates, -3 to 12, including 0, not picked after a matched previous step because
        // this target is new.
        for (int i = -3; i < 13; i++) {
            buf[1069] = (byte) i;
            if (sha1_32(buf) == 488756294) {
                break;
            }
        }

        // 16 values, -125 to -110.
        for (int i = -125; i < -109; i++) {
            buf[1070] = (byte) i;
            if (sha1_32(buf) == -1898706690) {
                break;
            }
        }

        // 22 candidates, -123 to -102.
        for (int i = -123; i < -101; i++) {
            buf[1071] = (byte) i;
            if (sha1_32(buf) == -563159759) {
                break;
            }
        }

        // 21 values, 87 to 107.
        for (int i = 87; i < 108; i++) {
            buf[1072] = (byte) i;
            if (sha1_32(buf) == -1738880322) {
                break;
            }
        }

        // 12 candidates, 88 to 99.
        for (int i = 88; i < 100; i++) {
            buf[1073] = (byte) i;
            if (sha1_32(buf) == -1580648687) {
                break;
            }
        }

        // 6 values, -96 to -91.
        for (int i = -96; i < -90; i++) {
            buf[1074] = (byte) i;
            if (sha1_32(buf) == -1743326698) {
                break;
            }
        }

        // 13 candidates, 51 to 63.
        for (int i = 51; i < 64; i++) {
            buf[1075] = (byte) i;
            if (sha1_32(buf) == 1085645982) {
                break;
            }
        }

        // 22 values, 15 to 36.
        for (int i = 15; i < 37; i++) {
            buf[1076] = (byte) i;
            if (sha1_32(buf) == 609586902) {
                break;
            }
        }

        // 6 candidates, 28 to 33.
        for (int i = 28; i < 34; i++) {
            buf[1077] = (byte) i;
            if (sha1_32(buf) == 1378505253) {
                break;
            }
        }

        // 4 values, -3 to 0; 0 is last and is what remains if -3 to -1 all miss.
        for (int i = -3; i < 1; i++) {
            buf[1078] = (byte) i;
            if (sha1_32(buf) == -517906267) {
                break;
            }
        }

        // 6 candidates, -55 to -50.
        for (int i = -55; i < -49; i++) {
            buf[1079] = (byte) i;
            if (sha1_32(buf) == -1429848482) {
                break;
            }
        }

        // 12 values, 113 to 124.
        for (int i = 113; i < 125; i++) {
            buf[1080] = (byte) i;
            if (sha1_32(buf) == 971256768) {
                break;
            }
        }

        // 12 candidates, -65 to -54.
        for (int i = -65; i < -53; i++) {
            buf[1081] = (byte) i;
            if (sha1_32(buf) == -1685355905) {
                break;
            }
        }

        // 17 values, 63 to 79.
        for (int i = 63; i < 80; i++) {
            buf[1082] = (byte) i;
            if (sha1_32(buf) == 965431245) {
                break;
            }
        }

        // 18 candidates, -128 to -111.
        for (int i = -128; i < -110; i++) {
            buf[1083] = (byte) i;
            if (sha1_32(buf) == -343199225) {
                break;
            }
        }

        // 22 values, -93 to -72.
        for (int i = -93; i < -71; i++) {
            buf[1084] = (byte) i;
            if (sha1_32(buf) == 167845693) {
                break;
            }
        }

        // 19 candidates, -81 to -63.
        for (int i = -81; i < -62; i++) {
            buf[1085] = (byte) i;
            if (sha1_32(buf) == 1072162009) {
                break;
            }
        }

        // 19 values, 4 to 22.
        for (int i = 4; i < 23; i++) {
            buf[1086] = (byte) i;
            if (sha1_32(buf) == -1508139011) {
                break;
            }
        }

        // Two candidates, -41 and -40; -40 stays after any miss on -41.
        for (int i = -41; i < -39; i++) {
            buf[1087] = (byte) i;
            if (sha1_32(buf) == 232382878) {
                break;
            }
        }

        // 20 values, 102 to 121.
        for (int i = 102; i < 122; i++) {
            buf[1088] = (byte) i;
            if (sha1_32(buf) == -855730119) {
                break;
            }
        }

        // 10 candidates, 112 to 121.
        for (int i = 112; i < 122; i++) {
            buf[1089] = (byte) i;
            if (sha1_32(buf) == 212830875) {
                break;
            }
        }

        // 11 values, 79 to 89.
        for (int i = 79; i < 90; i++) {
            buf[1090] = (byte) i;
            if (sha1_32(buf) == 271028634) {
                break;
            }
        }

        // 13 candidates, 52 to 64.
        for (int i = 52; i < 65; i++) {
            buf[1091] = (byte) i;
            if (sha1_32(buf) == -1697179859) {
                break;
            }
        }

        // 13 values, 58 to 70.
        for (int i = 58; i < 71; i++) {
            buf[1092] = (byte) i;
            if (sha1_32(buf) == 142137933) {
                break;
            }
        }

        // 21 candidates, 24 to 44.
        for (int i = 24; i < 45; i++) {
            buf[1093] = (byte) i;
            if (sha1_32(buf) == 707592714) {
                break;
            }
        }

        // 18 values, -81 to -64.
        for (int i = -81; i < -63; i++) {
            buf[1094] = (byte) i;
            if (sha1_32(buf) == -633050873) {
                break;
            }
        }

        // 4 candidates, -128 to -125.
        for (int i = -128; i < -124; i++) {
            buf[1095] = (byte) i;
            if (sha1_32(buf) == -623143514) {
                break;
            }
        }

        // 14 values, 50 to 63.
        for (int i = 50; i < 64; i++) {
            buf[1096] = (byte) i;
            if (sha1_32(buf) == 605913797) {
                break;
            }
        }

        // 18 candidates, 9 to 26.
        for (int i = 9; i < 27; i++) {
            buf[1097] = (byte) i;
            if (sha1_32(buf) == -154220163) {
                break;
            }
        }

        // 8 values, 120 to 127.
        for (int i = 120; i < 128; i++) {
            buf[1098] = (byte) i;
            if (sha1_32(buf) == -748969688) {
                break;
            }
        }

        // 15 candidates, 15 to 29.
        for (int i = 15; i < 30; i++) {
            buf[1099] = (byte) i;
            if (sha1_32(buf) == -138829821) {
                break;
            }
        }

        // 18 values, -96 to -79.
        for (int i = -96; i < -78; i++) {
            buf[1100] = (byte) i;
            if (sha1_32(buf) == -98505888) {
                break;
            }
        }

        // 20 candidates, 52 to 71.
        for (int i = 52; i < 72; i++) {
            buf[1101] = (byte) i;
            if (sha1_32(buf) == 785367257) {
                break;
            }
        }

        // 14 values, -120 to -107.
        for (int i = -120; i < -106; i++) {
            buf[1102] = (byte) i;
            if (sha1_32(buf) == 907138286) {
                break;
            }
        }

        // 26 candidates, -34 to -9.
        for (int i = -34; i < -8; i++) {
            buf[1103] = (byte) i;
            if (sha1_32(buf) == 1030141481) {
                break;
            }
        }

        // 8 values, 70 to 77.
        for (int i = 70; i < 78; i++) {
            buf[1104] = (byte) i;
            if (sha1_32(buf) == 1698195574) {
                break;
            }
        }

        // 18 candidates, 56 to 73.
        for (int i = 56; i < 74; i++) {
            buf[1105] = (byte) i;
            if (sha1_32(buf) == 457368613) {
                break;
            }
        }

        // 18 values, -25 to -8.
        for (int i = -25; i < -7; i++) {
            buf[1106] = (byte) i;
            if (sha1_32(buf) == -1304857829) {
                break;
            }
        }

        // 14 candidates, -75 to -62.
        for (int i = -75; i < -61; i++) {
            buf[1107] = (byte) i;
            if (sha1_32(buf) == -231924889) {
                break;
            }
        }

        // 29 values, -123 to -95.
        for (int i = -123; i < -94; i++) {
            buf[1108] = (byte) i;
            if (sha1_32(buf) == -1469788739) {
                break;
            }
        }

        // 24 candidates, 71 to 94.
        for (int i = 71; i < 95; i++) {
            buf[1109] = (byte) i;
            if (sha1_32(buf) == 716780430) {
                break;
            }
        }

        // 6 values, 122 to 127.
        for (int i = 122; i < 128; i++) {
            buf[1110] = (byte) i;
            if (sha1_32(buf) == -1336916959) {
                break;
            }
        }

        // 11 candidates, -128 to -118.
        for (int i = -128; i < -117; i++) {
            buf[1111] = (byte) i;
            if (sha1_32(buf) == 2074928589) {
                break;
            }
        }

        // 13 values, -73 to -61.
        for (int i = -73; i < -60; i++) {
            buf[1112] = (byte) i;
            if (sha1_32(buf) == 121434999) {
                break;
            }
        }

        // 16 candidates, -8 to 7, with 0 inside, which cannot match after a matched previous step
        // because the targets differ.
        for (int i = -8; i < 8; i++) {
            buf[1113] = (byte) i;
            if (sha1_32(buf) == 2007215583) {
                break;
            }
        }

        // 18 values, 33 to 50.
        for (int i = 33; i < 51; i++) {
            buf[1114] = (byte) i;
            if (sha1_32(buf) == -446173667) {
                break;
            }
        }

        // 7 candidates, 97 to 103.
        for (int i = 97; i < 104; i++) {
            buf[1115] = (byte) i;
            if (sha1_32(buf) == 1254003178) {
                break;
            }
        }

        // 26 values, 9 to 34.
        for (int i = 9; i < 35; i++) {
            buf[1116] = (byte) i;
            if (sha1_32(buf) == -2091328609) {
                break;
            }
        }

        // 4 candidates, 16 to 19.
        for (int i = 16; i < 20; i++) {
            buf[1117] = (byte) i;
            if (sha1_32(buf) == -425859524) {
                break;
            }
        }

        // 20 values, 2 to 21.
        for (int i = 2; i < 22; i++) {
            buf[1118] = (byte) i;
            if (sha1_32(buf) == -1224808045) {
                break;
            }
        }

        // 13 candidates, -68 to -56.
        for (int i = -68; i < -55; i++) {
            buf[1119] = (byte) i;
            if (sha1_32(buf) == 1757503855) {
                break;
            }
        }

        // 13 values, -119 to -107.
        for (int i = -119; i < -106; i++) {
            buf[1120] = (byte) i;
            if (sha1_32(buf) == -872632480) {
                break;
            }
        }

        // 13 candidates, -29 to -17.
        for (int i = -29; i < -16; i++) {
            buf[1121] = (byte) i;
            if (sha1_32(buf) == 1792278468) {
                break;
            }
        }

        // 9 values, 47 to 55.
        for (int i = 47; i < 56; i++) {
            buf[1122] = (byte) i;
            if (sha1_32(buf) == -313896403) {
                break;
            }
        }

        // 26 candidates, 50 to 75.
        for (int i = 50; i < 76; i++) {
            buf[1123] = (byte) i;
            if (sha1_32(buf) == 1251401514) {
                break;
            }
        }

        // 12 values, -98 to -87.
        for (int i = -98; i < -86; i++) {
            buf[1124] = (byte) i;
            if (sha1_32(buf) == -592325898) {
                break;
            }
        }

        // 16 candidates, -48 to -33.
        for (int i = -48; i < -32; i++) {
            buf[1125] = (byte) i;
            if (sha1_32(buf) == -1425951269) {
                break;
            }
        }

        // 19 values, -21 to -3.
        for (int i = -21; i < -2; i++) {
            buf[1126] = (byte) i;
            if (sha1_32(buf) == 1210324932) {
                break;
            }
        }

        // 15 candidates, -59 to -45.
        for (int i = -59; i < -44; i++) {
            buf[1127] = (byte) i;
            if (sha1_32(buf) == 1447997842) {
                break;
            }
        }

        // 9 values, -68 to -60.
        for (int i = -68; i < -59; i++) {
            buf[1128] = (byte) i;
            if (sha1_32(buf) == 428626079) {
                break;
            }
        }

        // 11 candidates, 13 to 23.
        for (int i = 13; i < 24; i++) {
            buf[1129] = (byte) i;
            if (sha1_32(buf) == 185535115) {
                break;
            }
        }

        // 18 values, 107 to 124.
        for (int i = 107; i < 125; i++) {
            buf[1130] = (byte) i;
            if (sha1_32(buf) == 1659893547) {
                break;
            }
        }

        // 21 candidates, -65 to -45.
        for (int i = -65; i < -44; i++) {
            buf[1131] = (byte) i;
            if (sha1_32(buf) == -1559075878) {
                break;
            }
        }

        // 9 values, -120 to -112.
        for (int i = -120; i < -111; i++) {
            buf[1132] = (byte) i;
            if (sha1_32(buf) == -1676613903) {
                break;
            }
        }

        // 30 candidates, -29 to 0; 0 is last and stays if -29 to -1 all miss.
        for (int i = -29; i < 1; i++) {
            buf[1133] = (byte) i;
            if (sha1_32(buf) == 604591672) {
                break;
            }
        }

        // 15 values, -111 to -97.
        for (int i = -111; i < -96; i++) {
            buf[1134] = (byte) i;
            if (sha1_32(buf) == 590037812) {
                break;
            }
        }

        // 22 candidates, -123 to -102.
        for (int i = -123; i < -101; i++) {
            buf[1135] = (byte) i;
            if (sha1_32(buf) == 1067299018) {
                break;
            }
        }

        // 10 values, 22 to 31.
        for (int i = 22; i < 32; i++) {
            buf[1136] = (byte) i;
            if (sha1_32(buf) == 1083233929) {
                break;
            }
        }

        // 17 candidates, 39 to 55.
        for (int i = 39; i < 56; i++) {
            buf[1137] = (byte) i;
            if (sha1_32(buf) == -1872574283) {
                break;
            }
        }

        // 21 values, 16 to 36.
        for (int i = 16; i < 37; i++) {
            buf[1138] = (byte) i;
            if (sha1_32(buf) == 1728245691) {
                break;
            }
        }

        // 27 candidates, 45 to 71.
        for (int i = 45; i < 72; i++) {
            buf[1139] = (byte) i;
            if (sha1_32(buf) == 1197879315) {
                break;
            }
        }

        // 19 values, 108 to 126.
        for (int i = 108; i < 127; i++) {
            buf[1140] = (byte) i;
            if (sha1_32(buf) == 930827490) {
                break;
            }
        }

        // Two candidates, 12 and 13; 13 remains whenever 12 misses.
        for (int i = 12; i < 14; i++) {
            buf[1141] = (byte) i;
            if (sha1_32(buf) == -201691205) {
                break;
            }
        }

        // 11 values, 99 to 109.
        for (int i = 99; i < 110; i++) {
            buf[1142] = (byte) i;
            if (sha1_32(buf) == 1758368941) {
                break;
            }
        }

        // 22 candidates, 4 to 25.
        for (int i = 4; i < 26; i++) {
            buf[1143] = (byte) i;
            if (sha1_32(buf) == 125336153) {
                break;
            }
        }

        // 13 values, 115 to 127.
        for (int i = 115; i < 128; i++) {
            buf[1144] = (byte) i;
            if (sha1_32(buf) == 264986076) {
                break;
            }
        }

        // 15 candidates, 48 to 62.
        for (int i = 48; i < 63; i++) {
            buf[1145] = (byte) i;
            if (sha1_32(buf) == -1708207072) {
                break;
            }
        }

        // 16 values, 4 to 19.
        for (int i = 4; i < 20; i++) {
            buf[1146] = (byte) i;
            if (sha1_32(buf) == -979404116) {
                break;
            }
        }

        // 8 candidates, -3 to 4, including 0, which the differing targets exclude after a matched
        // previous step.
        for (int i = -3; i < 5; i++) {
            buf[1147] = (byte) i;
            if (sha1_32(buf) == -1179124134) {
                break;
            }
        }

        // 15 values, 111 to 125.
        for (int i = 111; i < 126; i++) {
            buf[1148] = (byte) i;
            if (sha1_32(buf) == 1730180869) {
                break;
            }
        }

        // 7 candidates, -32 to -26.
        for (int i = -32; i < -25; i++) {
            buf[1149] = (byte) i;
            if (sha1_32(buf) == -441288909) {
                break;
            }
        }

        // 28 values, -74 to -47.
        for (int i = -74; i < -46; i++) {
            buf[1150] = (byte) i;
            if (sha1_32(buf) == 608522614) {
                break;
            }
        }

        // 10 candidates, -53 to -44.
        for (int i = -53; i < -43; i++) {
            buf[1151] = (byte) i;
            if (sha1_32(buf) == 1055131298) {
                break;
            }
        }

        // 26 values, -71 to -46.
        for (int i = -71; i < -45; i++) {
            buf[1152] = (byte) i;
            if (sha1_32(buf) == -1112533142) {
                break;
            }
        }

        // 31 candidates, -34 to -4, among the widest ranges in the method.
        for (int i = -34; i < -3; i++) {
            buf[1153] = (byte) i;
            if (sha1_32(buf) == -197325881) {
                break;
            }
        }

        // 14 values, 59 to 72.
        for (int i = 59; i < 73; i++) {
            buf[1154] = (byte) i;
            if (sha1_32(buf) == 1369746383) {
                break;
            }
        }

        // 18 candidates, 7 to 24.
        for (int i = 7; i < 25; i++) {
            buf[1155] = (byte) i;
            if (sha1_32(buf) == -497115554) {
                break;
            }
        }

        // 15 values, -103 to -89.
        for (int i = -103; i < -88; i++) {
            buf[1156] = (byte) i;
            if (sha1_32(buf) == 591326318) {
                break;
            }
        }

        // 30 candidates, 48 to 77.
        for (int i = 48; i < 78; i++) {
            buf[1157] = (byte) i;
            if (sha1_32(buf) == -616096085) {
                break;
            }
        }

        // 20 values, -120 to -101.
        for (int i = -120; i < -100; i++) {
            buf[1158] = (byte) i;
            if (sha1_32(buf) == -2039521211) {
                break;
            }
        }

        // 25 candidates, 86 to 110.
        for (int i = 86; i < 111; i++) {
            buf[1159] = (byte) i;
            if (sha1_32(buf) == -1134369104) {
                break;
            }
        }

        // 14 values, 20 to 33.
        for (int i = 20; i < 34; i++) {
            buf[1160] = (byte) i;
            if (sha1_32(buf) == -2075198386) {
                break;
            }
        }

        // 14 candidates, -55 to -42.
        for (int i = -55; i < -41; i++) {
            buf[1161] = (byte) i;
            if (sha1_32(buf) == 1022050497) {
                break;
            }
        }

        // 24 values, -8 to 15, with 0 inside, which cannot match after a matched previous step
        // because this target is new.
        for (int i = -8; i < 16; i++) {
            buf[1162] = (byte) i;
            if (sha1_32(buf) == 630489567) {
                break;
            }
        }

        // 27 candidates, -6 to 20, including 0, likewise excluded after a matched previous step by
        // the differing targets.
        for (int i = -6; i < 21; i++) {
            buf[1163] = (byte) i;
            if (sha1_32(buf) == -2071985475) {
                break;
            }
        }

        // 18 values, -36 to -19.
        for (int i = -36; i < -18; i++) {
            buf[1164] = (byte) i;
            if (sha1_32(buf) == -1880313782) {
                break;
            }
        }

        // 21 candidates, -119 to -99.
        for (int i = -119; i < -98; i++) {
            buf[1165] = (byte) i;
            if (sha1_32(buf) == -61123597) {
                break;
            }
        }

        // 21 values, 14 to 34.
        for (int i = 14; i < 35; i++) {
            buf[1166] = (byte) i;
            if (sha1_32(buf) == 715579664) {
                break;
            }
        }

        // 25 candidates, -13 to 11, with 0 inside, which cannot be the pick after a matched
        // previous step because the previous target differs.
        for (int i = -13; i < 12; i++) {
            buf[1167] = (byte) i;
            if (sha1_32(buf) == 148665076) {
                break;
            }
        }

        // 18 values, 83 to 100.
        for (int i = 83; i < 101; i++) {
            buf[1168] = (byte) i;
            if (sha1_32(buf) == 868378161) {
                break;
            }
        }

        // 9 candidates, -80 to -72.
        for (int i = -80; i < -71; i++) {
            buf[1169] = (byte) i;
            if (sha1_32(buf) == -1855602742) {
                break;
            }
        }

        // 26 values, 102 to 127.
        for (int i = 102; i < 128; i++) {
            buf[1170] = (byte) i;
            if (sha1_32(buf) == -927150399) {
                break;
            }
        }

        // 13 candidates, -45 to -33.
        for (int i = -45; i < -32; i++) {
            buf[1171] = (byte) i;
            if (sha1_32(buf) == 695438536) {
                break;
            }
        }

        // Last position, 1172: 20 candidates, 2 to 21. Its hash is the first in the method with no
        // zero positions after the byte being chosen; a miss leaves 21.
        for (int i = 2; i < 22; i++) {
            buf[1172] = (byte) i;
            if (sha1_32(buf) == 1650736553) {
                break;
            }
        }

        // Every position has now been written once in index order; the array returned is the one
        // allocated at the top, and a second call to A repeats all of the work.
        return buf;
    }
}
