package com.valterel.kahunasDraft;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.fitness.SampleTrainer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "SampleTrainer";
    public static final int VERSION_CODE = 421;
    public static final String VERSION_NAME = "2.2.3";
}
