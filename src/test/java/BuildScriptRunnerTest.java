/**
 * Runs BuildScript as BuildScriptRunner joins it, on a project directory whose gradle.properties
 * the test writes, and asserts on what Gradle then holds.
 */
public class BuildScriptRunnerTest {

    /**
     * JUnit gives each test a fresh temporary root and deletes it afterwards, so every test starts
     * with an empty project directory.
     */
    @org.junit.Rule
    public org.junit.rules.TemporaryFolder folder = new org.junit.rules.TemporaryFolder();

    /**
     * The text given here is the whole gradle.properties, so any property it leaves out is not set
     * for the script.
     */
    private BuildScript evaluate(java.lang.String properties) throws java.io.IOException {
        // newFolder throws if the folder already exists, so each test may call an evaluate helper
        // only once.
        java.io.File projectDir = folder.newFolder("project");
        java.nio.file.Files.writeString(new java.io.File(projectDir, "gradle.properties").toPath(), properties);
        return BuildScriptRunner.evaluate(projectDir);
    }

    private BuildScript evaluate() throws java.io.IOException {
        // Each of the four properties gets a distinct value, so the assertions can tell which
        // property reached which version.
        return evaluate("grailsGradlePluginVersion=9.1\nassetPluginVersion=9.2\ndbMigrationPluginVersion=9.3\nspringBootVersion=9.4\n");
    }

    @org.junit.Test
    public void repositoriesAreMavenLocalThenGrailsCore() throws java.io.IOException {
        // The repositories are copied into a list so their order can be checked by index: Maven
        // local first, then the remote repository.
        java.util.List<org.gradle.api.artifacts.repositories.ArtifactRepository> repositories = new java.util.ArrayList<>(evaluate().getBuildscript().getRepositories());
        org.junit.Assert.assertEquals(2, repositories.size());
        org.junit.Assert.assertEquals("MavenLocal", repositories.get(0).getName());
        // Only the second repository is cast, because only it is read for a URL.
        org.junit.Assert.assertEquals("https://repo.grails.org/grails/core", ((org.gradle.api.artifacts.repositories.MavenArtifactRepository) repositories.get(1)).getUrl().toString());
    }

    @org.junit.Test
    public void classpathHoldsFiveDependenciesWithVersionsFromProperties() throws java.io.IOException {
        java.util.List<java.lang.String> coordinates = new java.util.ArrayList<>();
        java.util.List<java.lang.String> excludes = new java.util.ArrayList<>();
        // Coordinates are collected in iteration order, so the list comparison checks order as
        // well as content.
        for (org.gradle.api.artifacts.Dependency dependency : evaluate().getBuildscript().getConfigurations().getByName("classpath").getDependencies()) {
            coordinates.add(dependency.getGroup() + ":" + dependency.getName() + ":" + dependency.getVersion());
            for (org.gradle.api.artifacts.ExcludeRule rule : ((org.gradle.api.artifacts.ModuleDependency) dependency).getExcludeRules()) {
                // Each exclusion is prefixed with its dependency's name, so the assertion ties it
                // to the right dependency.
                excludes.add(dependency.getName() + " " + rule.getGroup() + ":" + rule.getModule());
            }
        }
        // Versions 9.1 to 9.3 come from the properties, while 1.4 and 7.0.0 are fixed in the
        // script itself.
        org.junit.Assert.assertEquals(java.util.Arrays.asList(
                "org.grails:grails-gradle-plugin:9.1",
                "gradle.plugin.com.energizedwork:idea-gradle-plugins:1.4",
                "org.grails.plugins:hibernate5:7.0.0",
                "com.bertramlabs.plugins:asset-pipeline-gradle:9.2",
                "org.grails.plugins:database-migration:9.3"), coordinates);
        org.junit.Assert.assertEquals(java.util.Arrays.asList("database-migration org.spockframework:spock-core"), excludes);
    }

    @org.junit.Test
    public void pluginRequestsCarryVersionsAndScriptLines() throws java.io.IOException {
        java.util.List<java.lang.String> requests = new java.util.ArrayList<>();
        for (org.gradle.plugin.management.internal.PluginRequestInternal request : evaluate().getPluginRequests()) {
            // A request without a version gives null, which string concatenation renders as
            // "null", as the expected list spells out.
            requests.add(request.getId() + " " + request.getVersion() + " " + request.getLineNumber());
        }
        // Only the first request's version comes from the properties (9.4); the third is fixed in
        // the script and the rest have none.
        org.junit.Assert.assertEquals(java.util.Arrays.asList(
                "org.springframework.boot 9.4 20",
                "org.dvaske.gradle.git-build-info null 21",
                "com.github.node-gradle.node 7.0.1 22",
                "java-library null 23",
                "war null 24"), requests);
    }

    @org.junit.Test
    public void missingVersionPropertyIsNamed() throws java.io.IOException {
        try {
            // This leaves out springBootVersion alone, so evaluation must throw before fail is
            // reached.
            evaluate("grailsGradlePluginVersion=9.1\nassetPluginVersion=9.2\ndbMigrationPluginVersion=9.3\n");
            org.junit.Assert.fail("expected a MissingPropertyException");
        } catch (groovy.lang.MissingPropertyException e) {
            // Passing the message as the assertion text shows it whenever the property name is
            // missing from it.
            org.junit.Assert.assertTrue(e.getMessage(), e.getMessage().contains("springBootVersion"));
        }
    }
}
