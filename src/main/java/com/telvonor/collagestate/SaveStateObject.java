/*
 * Writes and reads Java-serialized lists of collage items and background details as files in one
 * folder under external storage. A collage named N is saved as N.cd for the item list and as N.bin
 * for the background list. Saving creates the folder if needed, replaces any older file and
 * reports success as a boolean. Loading opens the given name as it is, through a stream that
 * refuses any class outside a short list, and yields null on any failure, so callers must check
 * the result before casting it.
 */
package com.telvonor.collagestate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.util.StaticUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class SaveStateObject 
{
	String fileDirectory;
	String ext, commonInfoExt;
	Activity context;
	public SaveStateObject(Activity context)
	{
		this.context = context;
		// The path ends with a slash, so file names can be appended to it directly.
		fileDirectory = Environment.getExternalStorageDirectory().toString()+"/"+StaticUtils.COLLAGE_DOCUMENT_FOLDER+"/";
		ext = ".cd";
		commonInfoExt = ".bin";
	}
	
	public boolean saveCollageDetailObject(ArrayList<CollageDetail> list, String fileName)
	{
		try
		{
			File dirS = new File(fileDirectory);
			if (!dirS.exists())
			{
				dirS.mkdirs();
			}
			// Example: fileName trip gives <folder>/trip.cd.
			File myfile = new File(fileDirectory + fileName + ext);
			if(myfile.exists())
				myfile.delete();
			// try-with-resources closes the stream even when writeObject throws. The exception
			// then reaches the outer catch, and the method returns false.
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(myfile)))
			{
				oos.writeObject(list);
				oos.flush();
			}
		} 
		catch (Exception e) 
		{
			// On failure the error is logged and the caller is told by false.
			Log.v("Serialization Save Error : ", String.valueOf(e.getMessage()));
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean saveCollageBackgroundObject(ArrayList<SaveBackDetail> list, String fileName)
	{
		try
		{
			File dirS = new File(fileDirectory);
			if (!dirS.exists())
			{
				dirS.mkdirs();
			}
			// Example: fileName trip gives <folder>/trip.bin, beside trip.cd.
			File myfile = new File(fileDirectory + fileName + commonInfoExt);
			if(myfile.exists())
				myfile.delete();
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(myfile)))
			{
				oos.writeObject(list);
				oos.flush();
			}
		} 
		catch (Exception e) 
		{
			Log.v("Serialization Save Error : ", String.valueOf(e.getMessage()));
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public Object loadCollageDetailObject(String fileName)
	{
		Object obj = null;
		try 
		{
			// The name is used verbatim, with no extension added, so callers pass the full name,
			// such as trip.cd.
			File file = new File(fileDirectory + fileName);
			try (ObjectInputStream ois = openCollageStream(file))
			{
				obj = ois.readObject();
			}
		} 
		catch (Exception e)
		{
			Log.v("Serialization Read Error : ", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		return obj;
	}
	
	private static ObjectInputStream openCollageStream(File file) throws IOException
	{
		return new ObjectInputStream(new FileInputStream(file))
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				// Allows only ArrayList, the two detail classes, and float[] and byte[] ("[F" and
				// "[B" are their JVM descriptors), which are the types those classes hold. Any
				// other class in the stream raises InvalidClassException, which both load methods
				// catch and turn into null.
				if (!name.equals(ArrayList.class.getName())
						&& !name.equals(CollageDetail.class.getName())
						&& !name.equals(SaveBackDetail.class.getName())
						&& !name.equals("[F")
						&& !name.equals("[B"))
					throw new InvalidClassException(name, "Unexpected class in collage file");
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Reads through the same restricted stream, which is closed after the read. It returns null on
	 * any error.
	 */
	public Object loadBackDetailObject(String fileName)
	{
		Object obj = null;
		try 
		{
			// As in the item load, no extension is added, so callers pass a name such as trip.bin.
			File file = new File(fileDirectory + fileName); 
			try (ObjectInputStream ois = openCollageStream(file))
			{
				obj = ois.readObject();
			}
		} 
		catch (Exception e)
		{
			Log.v("Serialization Read Error : ", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		return obj;
	}
}
