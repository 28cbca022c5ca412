package net.neoforged.fml.config;

/** Stand-in for FML's IConfigSpec (stubs/, not the real loader). */
public interface IConfigSpec {
}
