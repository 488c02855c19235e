package com.nimbusds.openid.connect.provider.jwkset.gen;

import com.nimbusds.oauth2.sdk.id.Subject;

import java.time.Duration;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * X.509 certificate specification.
 *
 * @param createSelfSignedCert {@code true} to create and include a self-signed
 *                             X.509 certificate, {@code false} to not include
 *                             a certificate.
 * @param subject              The self-signed X.509 certificate subject. Must
 *                             not be {@code null} if
 *                             {@code createSelfSignedCert} is true.
 * @param validity             The self-signed X.509 certificate validity.
 *                             Must not be {@code null} if
 *                             {@code createSelfSignedCert} is true.
 * @param includeX5T           {@code true} to include the SHA-1 certificate
 *                             thumbprint in addition to the X.509 certificate
 *                             chain for the newly generated certificate.
 * @param includeX5TS256       {@code true} to include the SHA-256 certificate
 *                             thumbprint in addition to the X.509 certificate
 *                             chain for the newly generated certificate.
 */
public record X509CertSpec(boolean createSelfSignedCert,
			   @Nullable Subject subject,
			   @Nullable Duration validity,
			   boolean includeX5T,
			   boolean includeX5TS256) {
	
	/**
	 * Does not create a new X.509 certificate.
	 */
	public static final X509CertSpec NONE = new X509CertSpec(false, null, null, false, false);
	
	
	/**
	 * Creates a new X.509 certificate specification with the specified
	 * parameters. If {@code createSelfSignedCert} is {@code true} the
	 * {@code subject} and {@code validity} must be not null.
	 *
	 * @param createSelfSignedCert {@code true} to create and include a
	 *                             self-signed X.509 certificate, {@code false}
	 *                             to not include a certificate.
	 * @param subject              The self-signed X.509 certificate subject.
	 *                             Must be not {@code null} if
	 *                             {@code createSelfSignedCert} is true.
	 * @param validity             The self-signed X.509 certificate validity.
	 *                             Must be not {@code null} if
	 *                             {@code createSelfSignedCert} is true and
	 *                             must not be negative.
	 * @param includeX5T           {@code true} to include the SHA-1
	 *                             certificate thumbprint in addition to the
	 *                             X.509 certificate chain for the newly
	 *                             generated certificate.
	 * @param includeX5TS256       {@code true} to include the SHA-256
	 *                             certificate thumbprint in addition to the
	 *                             X.509 certificate chain for the newly
	 *                             generated certificate.
	 */
	public X509CertSpec {
		
		// Subject and validity are required only when a certificate is to be created. NONE depends
		// on this, since it passes null for both.
		if (createSelfSignedCert && subject == null) {
			throw new IllegalArgumentException(ErrorMessages.X5C_SUBJECT_REQUIRED);
		}
		
		// Together with the subject check above, this ensures the issuer can always dereference
		// both values whenever isNone returns false.
		if (createSelfSignedCert && validity == null) {
			throw new IllegalArgumentException(ErrorMessages.X5C_VALIDITY_REQUIRED);
		}
		
		// This applies even when no certificate is created. A zero duration passes; only a
		// negative duration is rejected.
		if (validity != null && validity.isNegative()) {
			throw new IllegalArgumentException(ErrorMessages.ILLEGAL_X5C_VALIDITY);
		}
	}
	
	
	/**
	 * Returns {@code true} if the specified X.509 certificate specification
	 * is {@code null} or does not create a self-signed X.509 certificate.
	 *
	 * @param x509CertSpec The X.509 certificate specification. May be
	 *                     {@code null}.
	 *
	 * @return {@code true} if no X.509 certificate should be included,
	 *         {@code false} if a self-signed X.509 certificate should be
	 *         included.
	 */
	public static boolean isNone(@Nullable final X509CertSpec x509CertSpec) {
		
		// A null spec counts the same as one with createSelfSignedCert false. In both cases the
		// thumbprint flags have no effect, because the issuer returns the key before reading them.
		return x509CertSpec == null || ! x509CertSpec.createSelfSignedCert;
	}
}
