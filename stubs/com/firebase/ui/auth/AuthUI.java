// Stand-in for FirebaseUI's AuthUI (not served; a sign-in screen): build() gives an Intent carrying the chosen providers.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
	public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
	public static final String EXTRA_PROVIDERS = "providers";
	private static final AuthUI instance = new AuthUI();

	public static AuthUI getInstance() {
		return instance;
	}

	public SignInIntentBuilder createSignInIntentBuilder() {
		return new SignInIntentBuilder();
	}

	public static class IdpConfig {
		private final String providerId;

		private IdpConfig(String providerId) {
			this.providerId = providerId;
		}

		public String getProviderId() {
			return providerId;
		}

		public static class Builder {
			private final String providerId;

			public Builder(String providerId) {
				this.providerId = providerId;
			}

			public IdpConfig build() {
				return new IdpConfig(providerId);
			}
		}
	}

	public static class SignInIntentBuilder {
		private final ArrayList<String> providers = new ArrayList<>();

		public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
			providers.clear();
			for (IdpConfig c : configs) providers.add(c.getProviderId());
			return this;
		}

		/**
		 * Builds an Intent with an action and a providers extra; FirebaseUI's build() instead
		 * targets its own sign-in activity, with parcelled flow parameters.
		 */
		public Intent build() {
			return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_PROVIDERS, providers);
		}
	}
}
