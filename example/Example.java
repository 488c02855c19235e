/*
 * Command-line demo that turns three arguments into a KeySpec holding a certificate spec,
 * generates an RSA key of the requested size and a P-256 EC key, has X509CertIssuer attach a
 * self-signed certificate to each, and prints the resulting JWK set as JSON. All validation
 * finishes before any key is generated, because keySpec supplies both the RSA size and the
 * certificate spec.
 */
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.ECKeyGenerator;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.openid.connect.provider.jwkset.gen.KeySpec;
import com.nimbusds.openid.connect.provider.jwkset.gen.X509CertIssuer;
import com.nimbusds.openid.connect.provider.jwkset.gen.X509CertSpec;

import java.time.Duration;
import java.util.List;

/**
 * Example: generates an RSA and a P-256 EC key, each with a self-signed
 * X.509 certificate and both thumbprints, and prints the public JWK set.
 *
 * <p>Usage: {@code Example RSA-KEY-BIT-SIZE SUBJECT VALIDITY-DAYS}
 */
public class Example {
	
	
	public static void main(final String[] args)
		throws JOSEException {
		
		// Exit status 2 flags a wrong argument count; status 1 flags an argument rejected while
		// parsing or validating.
		if (args.length != 3) {
			System.err.println("Usage: Example RSA-KEY-BIT-SIZE SUBJECT VALIDITY-DAYS");
			System.exit(2);
		}
		
		final KeySpec keySpec;
		// NumberFormatException from the parse calls is a subclass of IllegalArgumentException, so
		// bad numbers end up in the same catch as rejected specs.
		try {
			X509CertSpec x509CertSpec = new X509CertSpec(true,
				new Subject(args[1]),
				Duration.ofDays(Long.parseLong(args[2])),
				true,
				true);
			keySpec = new KeySpec(Integer.parseInt(args[0]), false, false, false, x509CertSpec);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
			// Never reached at run time, but the compiler cannot tell that System.exit does not
			// return, so without it keySpec would not be definitely assigned below.
			return;
		}
		
		RSAKey rsaJWK = new RSAKeyGenerator(keySpec.rsaKeyBitSize()).generate();
		ECKey ecJWK = new ECKeyGenerator(Curve.P_256).generate();
		
		JWKSet jwkSet = new JWKSet(List.of(
			X509CertIssuer.includeSelfSignedCertificate(rsaJWK, keySpec.x509CertSpec()),
			X509CertIssuer.includeSelfSignedCertificate(ecJWK, keySpec.x509CertSpec())));
		
		System.out.println(jwkSet.toString(true));
	}
}
