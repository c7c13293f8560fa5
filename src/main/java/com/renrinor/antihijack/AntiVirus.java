/*
 * Scans the installed apps and reports each non-system package whose signing certificate hash
 * matches an entry in a Base64-encoded JSON table keyed by package name. getVirus decodes the
 * table and, for each listed package, asks getPackageSignatureHash for a hash: the certificate is
 * parsed, its first 50 encoded bytes are hex-encoded, and that text is digested and formatted as
 * hex. Matches are returned as VirusBean name and package pairs.
 */
package com.renrinor.antihijack;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AntiVirus {
	/**
	 * Read by index: [0] names the MessageDigest algorithm, [1] is the format pattern for the
	 * digest, and [2] names the CertificateFactory type.
	 */
	private final static String[] stringTable;
	/**
	 * Public and non-final, so other code can replace the table before getVirus reads it.
	 */
	public static String whitelistData;

	static {
		stringTable = new String[] { decodeString(""), decodeString(""),
				decodeString(""),
				};
		whitelistData = decodeString("");
	}

    // Reverses the XOR scrambling applied to the constant strings
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // The key repeats every five characters, so the character at position 7 is XORed with
            // xorKey(2).
            chars[i] = (char) (chars[i] ^ xorKey(i % 5));
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static int xorKey(int position) {
        switch (position) {
            case 0:
                return 118;
            case 1:
                return 99;
            case 2:
                return 54;
            case 3:
                return 32;
            default:
                return 104;
        }
    }

    //query package signature
    private static String getPackageSignatureHash(PackageManager pm, String packageName) throws Exception{
        PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        String sHash = null;
        // Only the first signer is hashed; any other signatures are ignored.
        sHash = certificateHash(pi.signatures[0].toByteArray());
        return sHash;
    }

    private static String hashString(String strData) throws NoSuchAlgorithmException{
        MessageDigest md = MessageDigest.getInstance(stringTable[0]);
        md.update(strData.getBytes());
        return toHexDigest(md.digest());
    }

    private static String certificateHash(byte[] certByte) throws CertificateException,NoSuchAlgorithmException{
        CertificateFactory cf= CertificateFactory.getInstance(stringTable[2]);
        Certificate x= cf.generateCertificate(new ByteArrayInputStream(certByte));
        // The digest covers the hex text of the re-encoded certificate's first 50 bytes, not the
        // raw certificate bytes.
        String strData = bytesToHex(x.getEncoded());
        return hashString(strData);
    }

    private static String toHexDigest(byte[] bytes) {
        // Signum 1 keeps the value non-negative, so a high first byte never yields a minus sign.
        BigInteger bi = new BigInteger(1, bytes);
        return String.format(stringTable[1], bi);
    }

    // Hex-encodes only the first 50 bytes of the input
    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer(bytes.length);
        // The loop always reads 50 bytes, so a shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 50; i++) {
            String temp = Integer.toHexString((char) bytes[i] & 0xff);
            // Pads single digits, so byte 0x0A becomes "0a" rather than "a".
            if (temp.length() < 2)
                result.append(0);
            result.append(temp);
        }
        return result.toString();
    }

    public static List<VirusBean> getVirus(Context mContext){
        List<VirusBean> virusList = new ArrayList<VirusBean>();
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        try {
            // Flag 0 is Base64.DEFAULT.
            String decodeStrWhitelistData = new String(Base64.decode(whitelistData, 0));

            JSONObject jsonObj = new JSONObject(decodeStrWhitelistData);
            for (PackageInfo packageInfo : packages) {
                try {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)!=0) {
                        continue;
                    }
                    if (jsonObj.has(packageInfo.packageName)) {
                        String sign = getPackageSignatureHash(pm, packageInfo.packageName);
                        String whitelistSign = jsonObj.getString(packageInfo.packageName);
                        // A substring test, so a stored value can hold several hashes and match
                        // any of them.
                        if (whitelistSign.contains(sign)) {
                            VirusBean vb = new VirusBean();
                            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                            String packageName = packageInfo.packageName;
                            vb.setName(name);
                            vb.setPackageName(packageName);
                            virusList.add(vb);
                        }
                    }
                }catch (Exception e){
                    // A package that fails the lookup is skipped, and the scan goes on.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Only decoding or parsing the table can fail here, because the inner catch handles
            // per-package errors, so the list returned is empty.
            e.printStackTrace();
        }
        return virusList;
    }

}
