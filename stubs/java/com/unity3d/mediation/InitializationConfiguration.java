/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), an ad service that no registry here serves.
 * No ads are fetched or shown: every call reports success later on the main thread.
 */
package com.unity3d.mediation;

public class InitializationConfiguration {
    final IInitializationListener listener;

    private InitializationConfiguration(Builder builder) {
        listener = builder.listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private IInitializationListener listener;

        public Builder setGameId(String gameId) {
            return this;
        }

        public Builder setInitializationListener(IInitializationListener listener) {
            this.listener = listener;
            return this;
        }

        public InitializationConfiguration build() {
            return new InitializationConfiguration(this);
        }
    }
}
