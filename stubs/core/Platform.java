// Stand-in for the engine's platform kinds.
package core;

public enum Platform { ANDROID, IOS, SWING, APP_ENGINE }
