package net.neoforged.fml;

/** Stand-in for FML's IExtensionPoint marker (stubs/, not the real loader). */
public interface IExtensionPoint {
}
