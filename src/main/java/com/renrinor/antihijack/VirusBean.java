package com.renrinor.antihijack;

/**
 * An installed app that AntiVirus.getVirus found: its label and package name.
 */
public class VirusBean {
    private String name;
    private String packageName;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
