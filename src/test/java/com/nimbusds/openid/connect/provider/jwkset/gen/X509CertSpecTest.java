/*
 * Checks X509CertSpec validation and isNone. On an enabled spec, a null subject, a null validity
 * and a negative validity each fail with their own ErrorMessages constant; isNone holds for null,
 * for NONE, and for a disabled spec even when thumbprints are requested.
 */
package com.nimbusds.openid.connect.provider.jwkset.gen;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.oauth2.sdk.id.Subject;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class X509CertSpecTest {
	
	
	/**
	 * Builds an enabled spec with both thumbprints off, so only the subject or validity can cause
	 * the refusal, and returns its message.
	 */
	private static String refusal(final Subject subject, final Duration validity) {
		
		return assertThrows(IllegalArgumentException.class,
			() -> new X509CertSpec(true, subject, validity, false, false)).getMessage();
	}
	
	
	@Test
	void refusesMissingOrNegativeValues() {
		
		assertEquals(ErrorMessages.X5C_SUBJECT_REQUIRED, refusal(null, Duration.ofDays(1)));
		assertEquals(ErrorMessages.X5C_VALIDITY_REQUIRED, refusal(new Subject("s"), null));
		assertEquals(ErrorMessages.ILLEGAL_X5C_VALIDITY, refusal(new Subject("s"), Duration.ofDays(-1)));
	}
	
	
	@Test
	void isNone() {
		
		assertTrue(X509CertSpec.isNone(null));
		assertTrue(X509CertSpec.isNone(X509CertSpec.NONE));
		assertTrue(X509CertSpec.isNone(new X509CertSpec(false, new Subject("s"), Duration.ofDays(1), true, true)));
		assertFalse(X509CertSpec.isNone(new X509CertSpec(true, new Subject("s"), Duration.ofDays(1), false, false)));
	}
}
