package com.nimbusds.openid.connect.provider.jwkset.gen;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jose.util.X509CertUtils;
import com.nimbusds.jwt.util.DateUtils;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.oauth2.sdk.util.X509CertificateUtils;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bouncycastle.operator.OperatorCreationException;

/**
 * Public key X.509 certificate issuer.
 */
public class X509CertIssuer {
	
	
	/**
	 * Elliptic curves specified by SEC 2.
	 */
	public static final Set<Curve> SUPPORTED_EC_CURVES = Set.of(
		Curve.P_256,
		Curve.P_384,
		Curve.P_521
	);
	
	
	/**
	 * Creates a new self-signed X.509 certificate for the specified public
	 * key.
	 *
	 * @param subject         The X.509 certificate subject. Must not be
	 *                        {@code null}.
	 * @param validity        The validity duration. Must be positive.
	 * @param publicKey       The public key. Must not be {@code null}.
	 * @param signingKey      The private key to sign the certificate
	 *                        with. Must match {@code publicKey}.
	 *
	 * @return The generated X.509 certificate.
	 *
	 * @throws JOSEException If certificate generation failed.
	 */
	public static X509Certificate createSelfSignedCertificate(final Subject subject,
								  final Duration validity,
								  final PublicKey publicKey,
								  final PrivateKey signingKey)
		throws JOSEException {

		// Truncated to whole seconds because X.509 validity times carry no fractions. With now at
		// 12:00:00 and a 30-day validity, the certificate runs from 11:55:00 to 12:00:00 thirty
		// days later.
		Instant now = DateUtils.nowWithSecondsPrecision().toInstant();
		// Backdated five minutes so relying parties whose clocks run slightly behind already see
		// the certificate as valid. The total span is therefore the validity plus five minutes.
		Instant nbf = now.minus(Duration.ofMinutes(5));
		Instant exp = now.plus(validity);
		
		try {
			return X509CertificateUtils.generateSelfSigned(new Issuer(subject),
				Date.from(nbf),
				Date.from(exp),
				publicKey,
				signingKey);
			
		} catch (OperatorCreationException | IOException e) {
			// Library-specific failures are wrapped so callers only need to handle JOSEException.
			throw new JOSEException(e);
		}
	}
	
	
	/**
	 * Includes a self-signed X.509 certificate in the specified RSA key.
	 *
	 * @param rsaJWK The RSA key to include the self-signed X.509 certificate
	 *               in. Must not be {@code null}.
	 * @param spec   X.509 certificate specification. If {@code null} or
	 *               {@link X509CertSpec#createSelfSignedCert} is {@code false}
	 *               no certificate will be included.
	 *
	 * @return Version of the specified RSA key with included self-signed
	 *         X.509 certificate (if so specified).
	 *
	 * @throws JOSEException If certificate inclusion failed.
	 */
	public static RSAKey includeSelfSignedCertificate(final RSAKey rsaJWK, final X509CertSpec spec)
		throws JOSEException {
		
		// This guard must come before the dereferences of spec below. A null spec, or one with
		// createSelfSignedCert false, returns the key unchanged, and its thumbprint flags are
		// ignored.
		if (X509CertSpec.isNone(spec)) {
			return rsaJWK;
		}
		
		X509Certificate cert = createSelfSignedCertificate(
			spec.subject(),
			spec.validity(),
			rsaJWK.toPublicKey(),
			rsaJWK.toPrivateKey());
		
		final List<Base64> x5c;
		try {
			// A self-signed certificate is its own chain, so x5c always holds exactly one entry.
			x5c = List.of(Base64.encode(cert.getEncoded()));
		} catch (CertificateEncodingException e) {
			throw new JOSEException(e);
		}
		
		RSAKey out = new RSAKey.Builder(rsaJWK)
			.x509CertChain(x5c)
			.build();
		
		if (spec.includeX5T()) {
			Base64URL x5t = X509CertUtils.computeSHA1Thumbprint(cert);
			// The key ID is replaced by the thumbprint, so any ID the key had before is lost.
			out = new RSAKey.Builder(out)
				.x509CertThumbprint(x5t)
				.keyID(x5t.toString()) // derived from X.509 cert
				.build();
		}
		
		if (spec.includeX5TS256()) {
			Base64URL x5tSHA256 = X509CertUtils.computeSHA256Thumbprint(cert);
			// This runs after the SHA-1 step. When both thumbprints are requested, the key ID ends
			// up as the SHA-256 thumbprint.
			out = new RSAKey.Builder(out)
				.x509CertSHA256Thumbprint(x5tSHA256)
				.keyID(x5tSHA256.toString()) // derived from X.509 cert
				.build();
		}
		
		return out;
	}
	
	
	/**
	 * Includes a self-signed X.509 certificate in the specified Elliptic
	 * Curve (EC) key.
	 *
	 * @param ecJWK The EC key to include the self-signed X.509 certificate
	 *              in. Must not be {@code null}.
	 * @param spec  X.509 certificate specification. If {@code null} or
	 *              {@link X509CertSpec#createSelfSignedCert} is {@code false}
	 *              no certificate will be included.
	 *
	 * @return Version of the specified EC key with included self-signed X.509
	 *         certificate (if so specified).
	 *
	 * @throws JOSEException If certificate inclusion failed.
	 */
	public static ECKey includeSelfSignedCertificate(final ECKey ecJWK, final X509CertSpec spec)
		throws JOSEException {
		
		if (X509CertSpec.isNone(spec)) {
			return ecJWK;
		}
		
		// A key on any curve outside SUPPORTED_EC_CURVES is returned unchanged and without a
		// certificate, even though one was requested. It is not rejected.
		if (! SUPPORTED_EC_CURVES.contains(ecJWK.getCurve())) {
			return ecJWK;
		}
		
		X509Certificate cert = createSelfSignedCertificate(
			spec.subject(),
			spec.validity(),
			ecJWK.toPublicKey(),
			ecJWK.toPrivateKey());
		
		final List<Base64> x5c;
		try {
			x5c = List.of(Base64.encode(cert.getEncoded()));
		} catch (CertificateEncodingException e) {
			throw new JOSEException(e);
		}
		
		ECKey out = new ECKey.Builder(ecJWK)
			.x509CertChain(x5c)
			.build();
		
		if (spec.includeX5T()) {
			Base64URL x5t = X509CertUtils.computeSHA1Thumbprint(cert);
			out = new ECKey.Builder(out)
				.x509CertThumbprint(x5t)
				.keyID(x5t.toString()) // derived from X.509 cert
				.build();
		}
		
		if (spec.includeX5TS256()) {
			Base64URL x5tSHA256 = X509CertUtils.computeSHA256Thumbprint(cert);
			out = new ECKey.Builder(out)
				.x509CertSHA256Thumbprint(x5tSHA256)
				.keyID(x5tSHA256.toString()) // derived from X.509 cert
				.build();
		}
		
		return out;
	}
}
