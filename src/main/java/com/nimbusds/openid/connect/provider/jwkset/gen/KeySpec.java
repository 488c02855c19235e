package com.nimbusds.openid.connect.provider.jwkset.gen;

import com.nimbusds.openid.connect.provider.jwkset.JWKsSpec;

import java.util.Objects;

/**
 * Cryptographic key specification. For RSA keys additionally optionally
 * includes a self-signed X.509 certificate.
 *
 * @param rsaKeyBitSize A valid RSA key bit size.
 * @param noEC          {@code true} to skip generating an Elliptic Curve (EC)
 *                      key pair.
 * @param noEnc         {@code true} to skip generating an encryption (RSA-OAEP
 *                      or ECDH) key pair.
 * @param x509CertSpec  X.509 certificate specification.
 *
 * @see X509CertSpec
 */
public record KeySpec(int rsaKeyBitSize,
		      boolean noEC,
		      boolean noEdDSA,
		      boolean noEnc,
		      X509CertSpec x509CertSpec) {
	
	/**
	 * Creates a new key spec with the specified parameters.
	 *
	 * @param rsaKeyBitSize A valid RSA key bit size.
	 * @param noEC          {@code true} to skip generating an Elliptic Curve
	 *                      (EC) key pair.
	 * @param noEnc         {@code true} to skip generating an encryption
	 *                      (RSA-OAEP or ECDH) key pair.
	 * @param x509CertSpec  X.509 certificate specification.
	 */
	public KeySpec {

		// Only sizes listed in JWKsSpec.SUPPORTED_RSA_KEY_BIT_SIZES are accepted, so an
		// unsupported size fails here when the spec is built rather than later during key
		// generation.
		if (! JWKsSpec.SUPPORTED_RSA_KEY_BIT_SIZES.contains(rsaKeyBitSize)) {
			throw new IllegalArgumentException(ErrorMessages.ILLEGAL_RSA_KEY_SIZE);
		}
		
		// Null is rejected. A spec that creates no certificate is written as X509CertSpec.NONE
		// instead.
		Objects.requireNonNull(x509CertSpec);
	}
}
