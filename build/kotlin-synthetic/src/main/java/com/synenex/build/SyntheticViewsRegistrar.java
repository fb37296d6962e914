/*
 * Plugs into the Kotlin compiler as a ComponentRegistrar: each project registration hands the
 * compiler configuration and project to the Android registrar's companion, which adds the
 * synthetic view extensions.
 */
package com.synenex.build;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/** Registers kotlinx.android.synthetic's view properties, without the "no longer supported" error. */
public class SyntheticViewsRegistrar implements ComponentRegistrar {
    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, false, project);
    }
}
