package com.nimbusds.openid.connect.provider.jwkset.gen;

import com.nimbusds.openid.connect.provider.jwkset.JWKsSpec;

/**
 * Error messages for an OpenID JWK set specification.
 */
public interface ErrorMessages {
	
	
	/**
	 * Error message for illegal RSA key size.
	 */
	String ILLEGAL_RSA_KEY_SIZE = "RSA key bit size (rsa) must be one of " + JWKsSpec.SUPPORTED_RSA_KEY_BIT_SIZES;
	
	
	/**
	 * Error message for illegal X5C validity.
	 */
	String ILLEGAL_X5C_VALIDITY = "X.509 certificate validity days (x5cValidityDays) must be a positive integer";
	
	
	/**
	 * Error message for missing X5C subject.
	 */
	String X5C_SUBJECT_REQUIRED = "X.509 certificate subject (x5cSubject) must be specified";
	
	
	/**
	 * Error message for missing X5C validity.
	 */
	String X5C_VALIDITY_REQUIRED = "X.509 certificate validity days (x5cValidityDays) must be specified";
}
