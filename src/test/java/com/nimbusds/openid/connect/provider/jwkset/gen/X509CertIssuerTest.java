/*
 * Exercises X509CertIssuer with one 2048-bit RSA key generated once for the class, plus EC keys
 * made per test. The tests check the raw certificate factory for subject, issuer, validity window
 * and signature, then includeSelfSignedCertificate: a one-entry chain carrying the key's own
 * public key, thumbprints equal to those computed from that certificate, and a key ID set to the
 * SHA-256 thumbprint when requested, else the SHA-1 one. A null or NONE spec, and a secp256k1 key,
 * give back the same instance.
 */
package com.nimbusds.openid.connect.provider.jwkset.gen;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.ECKeyGenerator;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jose.util.X509CertUtils;
import com.nimbusds.oauth2.sdk.id.Subject;

import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class X509CertIssuerTest {
	
	
	private static RSAKey rsaJWK;
	
	
	@BeforeAll
	static void generateKey() throws Exception {
		
		// The key ID "old" lets the later assertions show it gets replaced by a thumbprint.
		rsaJWK = new RSAKeyGenerator(2048).keyID("old").generate();
	}
	
	
	private static X509CertSpec spec(final boolean x5t, final boolean x5tS256) {
		
		return new X509CertSpec(true, new Subject("Test"), Duration.ofDays(30), x5t, x5tS256);
	}
	
	
	/**
	 * Fails the test unless the chain has exactly one entry, then decodes that entry's DER bytes
	 * into a certificate.
	 */
	private static X509Certificate onlyCert(final JWK jwk) {
		
		assertEquals(1, jwk.getX509CertChain().size());
		return X509CertUtils.parse(jwk.getX509CertChain().get(0).decode());
	}
	
	
	@Test
	void createSelfSignedCertificate() throws Exception {
		
		// Truncated to whole seconds because certificate dates hold only second precision, so an
		// issue time in the same second could otherwise compare as earlier.
		Instant before = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		X509Certificate cert = X509CertIssuer.createSelfSignedCertificate(
			new Subject("Test"), Duration.ofDays(30), rsaJWK.toPublicKey(), rsaJWK.toPrivateKey());
		Instant after = Instant.now();
		
		assertEquals("CN=Test", cert.getSubjectX500Principal().getName());
		assertEquals("CN=Test", cert.getIssuerX500Principal().getName());
		
		// notBefore is expected to be backdated five minutes; adding them back gives the issue
		// time, which must lie between before and after. For example, issued at 12:00:00 gives
		// notBefore 11:55:00 and notAfter 30 days after 12:00:00.
		Instant now = cert.getNotBefore().toInstant().plus(Duration.ofMinutes(5));
		assertFalse(now.isBefore(before));
		assertFalse(now.isAfter(after));
		assertEquals(now.plus(Duration.ofDays(30)), cert.getNotAfter().toInstant());
		
		// Throws if the signature does not verify with this public key, which confirms the
		// certificate is self-signed.
		cert.verify(rsaJWK.toPublicKey());
	}
	
	
	@Test
	void rsaWithBothThumbprints() throws Exception {
		
		RSAKey out = X509CertIssuer.includeSelfSignedCertificate(rsaJWK, spec(true, true));
		
		X509Certificate cert = onlyCert(out);
		assertEquals(rsaJWK.toPublicKey(), cert.getPublicKey());
		assertEquals(X509CertUtils.computeSHA1Thumbprint(cert), out.getX509CertThumbprint());
		assertEquals(X509CertUtils.computeSHA256Thumbprint(cert), out.getX509CertSHA256Thumbprint());
		assertEquals(out.getX509CertSHA256Thumbprint().toString(), out.getKeyID());
	}
	
	
	@Test
	void rsaWithSHA1ThumbprintOnly() throws Exception {
		
		RSAKey out = X509CertIssuer.includeSelfSignedCertificate(rsaJWK, spec(true, false));
		
		assertEquals(X509CertUtils.computeSHA1Thumbprint(onlyCert(out)).toString(), out.getKeyID());
		assertNull(out.getX509CertSHA256Thumbprint());
	}
	
	
	@Test
	void rsaWithoutCertificate() throws Exception {
		
		assertSame(rsaJWK, X509CertIssuer.includeSelfSignedCertificate(rsaJWK, X509CertSpec.NONE));
		// A null spec is treated the same as NONE.
		assertSame(rsaJWK, X509CertIssuer.includeSelfSignedCertificate(rsaJWK, null));
	}
	
	
	@Test
	void ecOnSupportedCurve() throws Exception {
		
		ECKey ecJWK = new ECKeyGenerator(Curve.P_256).generate();
		
		ECKey out = X509CertIssuer.includeSelfSignedCertificate(ecJWK, spec(false, true));
		
		X509Certificate cert = onlyCert(out);
		assertEquals(ecJWK.toPublicKey(), cert.getPublicKey());
		cert.verify(ecJWK.toPublicKey());
		assertEquals(out.getX509CertSHA256Thumbprint().toString(), out.getKeyID());
	}
	
	
	@Test
	void ecOnOtherCurveUnchanged() throws Exception {
		
		// This key is generated through the BouncyCastle provider.
		ECKey ecJWK = new ECKeyGenerator(Curve.SECP256K1).provider(new BouncyCastleProvider()).generate();
		
		assertSame(ecJWK, X509CertIssuer.includeSelfSignedCertificate(ecJWK, spec(true, true)));
	}
}
