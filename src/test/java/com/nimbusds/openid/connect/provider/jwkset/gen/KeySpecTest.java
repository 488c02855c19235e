/*
 * Checks that KeySpec keeps a supported RSA size, rejects 1024 with the shared message, whose text
 * lists the supported sizes, and refuses a null certificate spec with NullPointerException.
 */
package com.nimbusds.openid.connect.provider.jwkset.gen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeySpecTest {
	
	
	@Test
	void acceptsSupportedSizeOnly() {
		
		assertEquals(3072, new KeySpec(3072, false, false, false, X509CertSpec.NONE).rsaKeyBitSize());
		
		var e = assertThrows(IllegalArgumentException.class,
			() -> new KeySpec(1024, false, false, false, X509CertSpec.NONE));
		assertEquals(ErrorMessages.ILLEGAL_RSA_KEY_SIZE, e.getMessage());
		assertEquals("RSA key bit size (rsa) must be one of [2048, 3072, 4096]", e.getMessage());
	}
	
	
	@Test
	void refusesNullCertSpec() {
		
		assertThrows(NullPointerException.class, () -> new KeySpec(2048, false, false, false, null));
	}
}
