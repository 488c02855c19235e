package com.nimbusds.openid.connect.provider.jwkset;

import java.util.List;

/**
 * OpenID JWK set specification.
 */
public class JWKsSpec {
	
	
	/**
	 * The supported RSA key bit sizes, in ascending order.
	 */
	public static final List<Integer> SUPPORTED_RSA_KEY_BIT_SIZES = List.of(2048, 3072, 4096);
}
