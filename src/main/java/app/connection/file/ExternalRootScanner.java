/*
 * Builds the list of storage roots on Android by probing several candidate sources: the primary
 * external storage directory and its children, the children of /mnt, vfat mount points read from
 * /proc/mounts, and the app's external files directories. Each candidate goes through probeFile,
 * which yields a writable root, a read-only root for paths under an Android directory, or nothing.
 * registerRoot then collects the results in a table keyed by id, where the first root registered
 * for an id wins. The result is cached in cachedRoots and rebuilt only while that cache is null or
 * empty, and a StringBuilder gathers a diagnostic trace that is logged once per scan.
 */
package app.connection.file;

import android.os.Build;
import android.os.Environment;

import app.restaurant.core.AppLog;

import app.fileio.RootType;
import app.fileio.FileRoot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class ExternalRootScanner implements RootSource
{
	/**
	 * Matched case-insensitively as substrings of a directory name, so "extSdCard" matches through
	 * "sdcard".
	 */
	private static final String[] removableMarkers = new String[] { "sdcard", "_sd", "sd_", "emmc", "external", "ext_card", "extsdcard", "Removable" };

	private static void log(StringBuilder sb, String txt)
	{
		if (sb != null)
			sb.append(txt).append("\n");
	}

	/**
	 * Returns the mount point of each /proc/mounts line whose third whitespace-separated field is
	 * exactly vfat, e.g. "/dev/block/x /mnt/card vfat rw 0 0" yields "/mnt/card". Any exception
	 * stops reading and returns what was collected so far.
	 */
	private static ArrayList<String> readMountedVfat()
	{
		ArrayList<String> result = new ArrayList<String>();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/mounts")));

			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				if (-1 != line.indexOf("vfat"))
				{
					String[] path = line.split("\\s");
					if (path[2].equals("vfat"))
					{
						result.add(path[1]);
					}											
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	private static boolean isRemovableName(String name)
	{
		if(name == null)
			return false;
		
		for (int i = 0; i < removableMarkers.length; ++i)
		{
			if (name.toLowerCase().indexOf(removableMarkers[i].toLowerCase()) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * The probe runs and logs for every child, but only children that have a removable-looking
	 * name and also probe as a root are registered.
	 */
	private void scanDirectory(File dir, Hashtable<String, StorageRoot> availableDeviceRoots, StringBuilder sb)
	{
		try
		{
			log(sb, "[" + dir.getName() + "]");
			File[] listFiles = dir.listFiles();
			if(listFiles == null)
				return;
			
			for (int i = 0; i < listFiles.length; i++)
			{
				File f = listFiles[i];
				if(f == null)
					continue;
				
				final String name = f.getName();
				boolean isKnownDrive = isRemovableName(name);
				log(sb, "  name: " + name + " Known: " + isKnownDrive);

				StorageRoot root = probePath(dir.getAbsolutePath() + "/" + name, sb);
				if (root != null && isKnownDrive)
					registerRoot(root, availableDeviceRoots, sb);
			}
		}
		catch (Exception e)
		{
			log(sb, "ERR1: " + e.getMessage() + " " + e);
		}
	}

	private StorageRoot probeFile(File rootFile, StringBuilder sb)
	{
		try
		{
			log(sb, " url: " + rootFile + " exists: " + rootFile.exists() + " isDirectory: " + rootFile.isDirectory() + " canWrite: " + rootFile.canWrite());

			// Writable directories become roots of unknown type. A non-writable path whose
			// canonical form contains "Android" still becomes a read-only root, and anything else
			// yields null.
			if(isWritable(rootFile))
			{
				return new StorageRoot(rootFile);					
			}
			else if(rootFile.getCanonicalPath().contains("Android"))
			{
				return new StorageRoot(rootFile, RootType.TYPE_EXTERN_READONLY);
			}
		}
		catch (Exception e)
		{
			log(sb, "     ERR0: " + e.getMessage() + " " + e);
			e.printStackTrace(AppLog.out);
		}

		return null;
	}
	
	private StorageRoot probePath(String path, StringBuilder sb)
	{
		File f = new File(path);
		return probeFile(f, sb);
	}
	
	private static void registerRoot(StorageRoot root, Hashtable<String, StorageRoot> availableDeviceRoots, StringBuilder sb)
	{
		// Ids come from total space, so two directories on the same volume share an id and the
		// later one is dropped with an ERR2 log entry.
		Object oldRoot = availableDeviceRoots.get(root.getId());
		if (oldRoot != null)
			log(sb, "   ERR2: Already existing, Root ID: " + root.getId());
		else
			availableDeviceRoots.put(root.getId(), root);
	}

	@Override
	public boolean isWritable(File path)
	{
		if(!path.exists() || !path.isDirectory() || !path.canWrite() || path.isHidden())
			return false;
		
		try
		{
			// Before KitKat only the flag checks above decide; from KitKat on, a temporary file is
			// actually created and deleted, and a failure to create it returns false.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				File createTempFile = File.createTempFile("tmp", ".txt", path);
				if (createTempFile.exists())
					createTempFile.delete();
			}
			return true;
		}
		catch (Exception e)
		{
			AppLog.warn("Verify write access: " + path + " " + e);
			return false;
		}
	}
			
	Vector<FileRoot> cachedRoots;
	@Override
	public Enumeration<FileRoot> getRoots()
	{
		// An empty cache is treated like no cache, so a scan that found nothing is repeated on the
		// next call.
		if (cachedRoots == null || cachedRoots.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			Hashtable<String, StorageRoot> availableDeviceRoots = new Hashtable<String, StorageRoot>();

			File rootFile = Environment.getExternalStorageDirectory();
			String rootName = rootFile.getAbsolutePath() + "/";
			log(sb, "Root: " + rootName);

			if (rootFile.exists())
			{
				File[] folders = rootFile.listFiles();
				if (folders != null)
				{
					try
					{ // the primary external storage directory is registered as internal storage
						// Registered before any other source, so it keeps its internal type when
						// the same volume turns up again later.
						StorageRoot root = new StorageRoot(rootFile, RootType.TYPE_INTERN);
						registerRoot(root, availableDeviceRoots, sb);
					}
					catch (Exception e)
					{
						log(sb, "ERR4: " + e);
					}
				}
				scanDirectory(rootFile, availableDeviceRoots, sb);
			}

			try
			{
				scanDirectory(new File("/mnt/"), availableDeviceRoots, sb);
			}
			catch (Exception e)
			{
				log(sb, "ERR3: " + e.getMessage() + " " + e);
			}
			
			ArrayList<String> mount = readMountedVfat();
			for(String path : mount)
			{
				StorageRoot root = probePath(path, sb);
				if (root != null)
					registerRoot(root, availableDeviceRoots, sb);				
			}
			

			// getExternalFilesDirs is available from KitKat on
			if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			{
				File[] externalPath = MIDlet.context.getExternalFilesDirs(null);
				if(externalPath != null)
				{
					for (File path : externalPath)
					{
						if (path == null)
							continue;

						StorageRoot root = probeFile(path, sb);
						if (root != null)
							registerRoot(root, availableDeviceRoots, sb);
					}
				}
			}

			
			cachedRoots = new Vector<FileRoot>();			
			for (StorageRoot root : availableDeviceRoots.values())
			{
				String absRoot = root.getPath();
				// For a root such as /storage/card/Android/data/app/files/, pos points at
				// "Android" and /storage/card/ is also added as a read-only root, placed before
				// the root itself; a failure to build it is ignored.
				int pos = absRoot.indexOf("Android");
				
				// also offer the directory above "Android" as a read-only root
				if(pos != -1)
				{
					absRoot = absRoot.substring(0, pos);
					File file = new File(absRoot);
					if(file.exists())
					{
						try
						{
							cachedRoots.add(new StorageRoot(file, RootType.TYPE_EXTERN_READONLY));
						}
						catch (Exception e)
						{
						}
					}
				}

				cachedRoots.add(root);
			}
		
			AppLog.info(sb.toString());
		}
		return cachedRoots.elements();
	}
}
