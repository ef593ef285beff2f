/**
 * Does the Gradle launcher's part for BuildScript: Gradle's ProjectBuilder makes the project,
 * gradle.properties goes into its extra properties, and the script is handed the project and run.
 * Nothing is resolved or downloaded: what it prints is what the script declares.
 */
public class BuildScriptRunner {

    public static BuildScript evaluate(java.io.File projectDir) throws java.io.IOException {
        org.gradle.api.Project project = org.gradle.testfixtures.ProjectBuilder.builder().withProjectDir(projectDir).build();
        // Gradle reads gradle.properties into the project before any script runs
        java.io.File propertiesFile = new java.io.File(projectDir, "gradle.properties");
        // Without the file no extra properties are set, and a script that reads one then fails
        // with MissingPropertyException.
        if (propertiesFile.isFile()) {
            java.util.Properties properties = new java.util.Properties();
            try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(propertiesFile.toPath())) {
                properties.load(reader);
            }
            for (java.lang.String name : properties.stringPropertyNames()) {
                // Values stay strings as Properties holds them; for a key repeated in the file,
                // the last value wins.
                project.getExtensions().getExtraProperties().set(name, properties.getProperty(name));
            }
        }
        BuildScript script = new BuildScript();
        // the plugins block's request collector needs the script's source
        script.setScriptSource(new org.gradle.groovy.scripts.TextResourceScriptSource(new org.gradle.internal.resource.StringTextResource("build.gradle", "")));
        // The script must be initialised with the project and its services before run.
        script.init(project, ((org.gradle.api.internal.project.ProjectInternal) project).getServices());
        script.run();
        return script;
    }

    public static void main(java.lang.String[] args) throws java.io.IOException {
        // With no argument the current directory is the project.
        BuildScript script = evaluate(new java.io.File(args.length > 0 ? args[0] : "."));
        for (org.gradle.api.artifacts.repositories.ArtifactRepository repository : script.getBuildscript().getRepositories()) {
            // Each repository is cast to UrlArtifactRepository, so every declared repository must
            // carry a URL.
            java.lang.System.out.println("repository " + repository.getName() + " " + ((org.gradle.api.artifacts.repositories.UrlArtifactRepository) repository).getUrl());
        }
        for (org.gradle.api.artifacts.Dependency dependency : script.getBuildscript().getConfigurations().getByName("classpath").getDependencies()) {
            java.lang.StringBuilder line = new java.lang.StringBuilder("classpath " + dependency.getGroup() + ":" + dependency.getName() + ":" + dependency.getVersion());
            // Each classpath dependency is cast to ModuleDependency to read its excludes.
            for (org.gradle.api.artifacts.ExcludeRule rule : ((org.gradle.api.artifacts.ModuleDependency) dependency).getExcludeRules()) {
                line.append(" exclude ").append(rule.getGroup()).append(":").append(rule.getModule());
            }
            java.lang.System.out.println(line);
        }
        for (org.gradle.plugin.management.internal.PluginRequestInternal request : script.getPluginRequests()) {
            // The version is printed only when the request names one.
            java.lang.System.out.println("plugin " + request.getId() + (request.getVersion() != null ? " " + request.getVersion() : "") + " line " + request.getLineNumber());
        }
    }
}
