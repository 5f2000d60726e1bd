// Build step run by gmavenplus in generate-sources: unpacks the AARs of the class path, links the app's
// resources with Debian's aapt (v1) into R, and writes the files Robolectric reads to find them.
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aarDir = new File(target, 'android/aar')
def appPackage = 'ru.galnozo.yaplakalcom'
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

def unzip = { File zip, File dest ->
    def zf = new ZipFile(zip)
    zf.entries().each { ZipEntry e ->
        def out = new File(dest, e.name)
        if (e.directory) { out.mkdirs(); return }
        out.parentFile.mkdirs()
        out.withOutputStream { os -> zf.getInputStream(e).withStream { is -> os << is } }
    }
    zf.close()
}

// classes.jar with the jars of libs/ merged in (emoji2 ships flatbuffers there)
def mergeJars = { File dest, List<File> jars ->
    def seen = new HashSet<String>()
    new ZipOutputStream(new FileOutputStream(dest)).withCloseable { zos ->
        jars.each { jar ->
            def zf = new ZipFile(jar)
            zf.entries().each { ZipEntry e ->
                if (e.directory || !seen.add(e.name)) return
                zos.putNextEntry(new ZipEntry(e.name))
                zf.getInputStream(e).withStream { is -> zos << is }
                zos.closeEntry()
            }
            zf.close()
        }
    }
}

// What aapt 1 rejects in the libraries' resources, rewritten in the unpacked copies only.
def fixRes = { File res, Set<String> ids ->
    // folders for API levels above the framework-res that aapt links against (29)
    res.listFiles().findAll { (it.name =~ /-v(\d+)/).find() && (it.name =~ /-v(\d+)/)[0][1].toInteger() > 29 }*.deleteDir()
    res.eachFileRecurse { File f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
            fixed = fixed.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
            fixed = fixed.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
        }
        (fixed =~ /@id\/([A-Za-z0-9_]+)/).each { m -> ids << m[1] }
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
}

def aars = project.artifacts.findAll { it.type == 'aar' }
def libs = [:]   // key -> [artifact, dir, package]
aars.each { a ->
    def dir = new File(aarDir, "${a.groupId}-${a.artifactId}-${a.version}")
    def src = a.file.name.endsWith('.aar') ? a.file : new File(a.file.parentFile, a.file.name.replaceAll(/\.jar$/, '.aar'))
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(src, dir)
        def jars = [new File(dir, 'classes.jar')].findAll { it.exists() }
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
        if (jars.isEmpty()) {
            new ZipOutputStream(new FileOutputStream(new File(dir, 'all-classes.jar'))).close()
        } else {
            mergeJars(new File(dir, 'all-classes.jar'), jars)
        }
        def res = new File(dir, 'res')
        def ids = new TreeSet<String>()
        if (res.exists()) fixRes(res, ids)
        if (!ids.isEmpty()) {
            def v = new File(res, 'values'); v.mkdirs()
            new File(v, 'aapt1-ids.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                    ids.collect { "    <item type=\"id\" name=\"$it\"/>" }.join('\n') + '\n</resources>\n', 'UTF-8')
        }
        new File(dir, '.done').text = 'ok'
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? ((manifest.text =~ /package="([^"]+)"/) ? (manifest.text =~ /package="([^"]+)"/)[0][1] : null) : null
    libs["${a.groupId}:${a.artifactId}"] = [artifact: a, dir: dir, pkg: pkg, src: src]
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.extension = 'aar'
    handler.language = 'java'
    a.artifactHandler = handler
    a.file = new File(dir, 'all-classes.jar')
}

// Resource directories, dependents before their dependencies (read from the AARs' POMs).
def deps = [:]
libs.each { key, lib ->
    def pom = new File(lib.src.parentFile, lib.src.name.replaceAll(/\.aar$/, '.pom'))
    def names = []
    if (pom.exists()) {
        def xml = new groovy.xml.XmlSlurper().parse(pom)
        xml.dependencies.dependency.each { d -> names << "${d.groupId.text()}:${d.artifactId.text()}" }
    }
    deps[key] = names.findAll { libs.containsKey(it) }
}
def ordered = []
def visiting = new HashSet()
def visit
visit = { k ->
    if (ordered.contains(k) || !visiting.add(k)) return
    deps[k].each { visit(it) }
    ordered << k
}
libs.keySet().sort().each { visit(it) }
ordered = ordered.reverse()   // dependents first
def resDirs = ordered.collect { new File(libs[it].dir, 'res') }.findAll { it.exists() && it.list().length > 0 }
def assetDirs = ordered.collect { new File(libs[it].dir, 'assets') }.findAll { it.exists() }
def appAssets = new File(base, 'src/main/assets')
if (appAssets.exists()) assetDirs.add(0, appAssets)

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def genDir = new File(target, 'generated-sources/aapt')
def apk = new File(target, 'android/resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes, '--min-sdk-version', '21', '--target-sdk-version', '34',
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
assetDirs.each { cmd += ['-A', it.path] }
cmd += ['-J', genDir.path, '-F', apk.path]

// Skip aapt when neither the command nor an input changed.
def md = MessageDigest.getInstance('SHA-256')
md.update(cmd.join(' ').bytes)
([manifest] + [new File(base, 'src/main/res')]).each { root ->
    if (root.isFile()) { md.update(root.bytes); return }
    root.eachFileRecurse { f -> if (f.isFile()) { md.update(f.path.bytes); md.update(f.bytes) } }
}
def hash = md.digest().encodeHex().toString()
def stamp = new File(target, 'android/aapt.hash')
new File(target, 'aapt-cmd.sh').text = cmd.collect { "'" + it + "'" }.join(' ') + '\n'
if (!(stamp.exists() && stamp.text == hash && apk.exists())) {
    genDir.deleteDir(); genDir.mkdirs()
    def proc = cmd.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    proc.consumeProcessOutput(out, err)
    if (proc.waitFor() != 0) {
        throw new RuntimeException("aapt failed:\n" + err + out)
    }
    // nested R classes non-final, so each library's R can extend them
    def rFile = new File(genDir, appPackage.replace('.', '/') + '/R.java')
    def rText = rFile.getText('UTF-8').replace('public static final class', 'public static class')
    rFile.setText(rText, 'UTF-8')
    def types = (rText =~ /public static class ([A-Za-z_]+) \{/).collect { it[1] }
    libs.values().collect { it.pkg }.findAll { it && it != appPackage }.unique().each { pkg ->
        def f = new File(genDir, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.text = "package $pkg;\n\npublic final class R {\n" +
                types.collect { "    public static class $it extends ${appPackage}.R.$it {}" }.join('\n') + '\n}\n'
    }
    stamp.text = hash
}
project.addCompileSourceRoot(genDir.path)

// Robolectric finds the manifest and the linked resources through this file.
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"

// Compile class path, for quick javac checks by hand.
def cp = [new File(project.build.outputDirectory).path] + project.artifacts.findAll {
    it.artifactHandler.addedToClasspath && it.scope in ['compile', 'provided', 'system']
}.collect { it.file.path }
new File(target, 'cp.txt').text = cp.join(File.pathSeparator)
// Test class path, for the console device of ./run.sh start.
def testCp = [new File(project.build.testOutputDirectory).path, new File(project.build.outputDirectory).path] +
        project.artifacts.findAll { it.artifactHandler.addedToClasspath }.collect { it.file.path }
new File(target, 'test-cp.txt').text = testCp.join(File.pathSeparator)
