// Stand-in for the Firebase Dynamic Links class DynamicLink: its Builder shortens a link locally,
// with no network. The short link is the domain prefix plus a code derived from the long link
// (SHA-256, first 8 bytes in base 62), so the same link always gets the same short link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class DynamicLink {

    private DynamicLink() {}

    public static final class Builder {

        private static final String DIGITS =
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        private Uri link;
        private String domainUriPrefix;

        Builder() {}

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** Fails when the link or the domain prefix is missing. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || link.toString().isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("No link to shorten: call setLink"));
            }
            if (domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                return Tasks.forException(
                        new IllegalArgumentException("No domain prefix: call setDomainUriPrefix"));
            }
            String prefix = domainUriPrefix.endsWith("/")
                    ? domainUriPrefix.substring(0, domainUriPrefix.length() - 1)
                    : domainUriPrefix;
            Uri shortLink = Uri.parse(prefix + "/" + shortCode(link.toString()));
            return Tasks.forResult(new ShortDynamicLink(shortLink));
        }

        private static String shortCode(String longLink) {
            byte[] digest;
            try {
                digest = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            BigInteger value = new BigInteger(1, Arrays.copyOf(digest, 8));
            BigInteger base = BigInteger.valueOf(DIGITS.length());
            StringBuilder code = new StringBuilder();
            while (value.signum() > 0) {
                BigInteger[] divided = value.divideAndRemainder(base);
                code.append(DIGITS.charAt(divided[1].intValue()));
                value = divided[0];
            }
            return code.length() == 0 ? "0" : code.reverse().toString();
        }
    }
}
