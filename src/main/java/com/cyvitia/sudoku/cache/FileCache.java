/*
 * Stores bitmaps and serialized Java objects as files in the app's private files directory and
 * reads them back, with each file named relative to that directory. Bitmaps are written as PNG or
 * JPEG bytes and decoded with BitmapFactory. Other objects go through Java object serialization.
 * loadObject and saveObject keep their streams, path and result in instance fields, so one
 * instance should not run them from two threads at once. Most failures are printed and become a
 * null result or a plain return, but saveBitmap can still throw an IOException raised by the
 * write.
 */
package com.cyvitia.sudoku.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileCache {

	private Context context;
	private FileInputStream inputStream;
	private ObjectInputStream objectInput;
	private Object loadedObject;
	private String filePath;
	private FileOutputStream outputStream;
	private ObjectOutputStream objectOutput;
	
	public FileCache(Context context){
		this.context = context;
	}
	
	public Bitmap loadBitmap(String fileName) {	    

	    // The path joins the files directory and the name with "/". A missing file skips decoding
	    // and returns null.
	    File myFile = new File(context.getApplicationContext().getFilesDir( ).getAbsolutePath() + "/" + fileName);
	    if(myFile.exists()){
	    	try{
		    	// decodeFile itself returns null when the bytes cannot be decoded as an image.
		    	return BitmapFactory.decodeFile(myFile.getAbsolutePath());
	    	}catch(Exception ex){
	    		// fall back to returning null
	    	}
	    }
	    return null;
	}
	
	public Object loadObject(String fileName) {
		try{
			// Cleared first so that a failed read returns null rather than the object from an
			// earlier call.
			loadedObject = null;
			filePath = context.getApplicationContext().getFilesDir( ).getAbsolutePath() + "/" + fileName;
		    inputStream = new FileInputStream(filePath);
		    objectInput = new ObjectInputStream(inputStream);
		    // The object comes back as stored and typed as Object, so the caller must cast it to
		    // the class that saveObject wrote.
		    loadedObject = objectInput.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
		  // Closing the object stream also closes the file stream it wraps; the file stream is closed
		  // on its own too, for when the object stream could not be made.
		  if (objectInput != null) {
		    try {
		      objectInput.close ();
		    } catch (IOException e) {
				e.printStackTrace();
			}
		  }
		  if (inputStream != null) {
		    try {
		      inputStream.close ();
		    } catch (IOException e) {
				e.printStackTrace();
			}
		  }
		}
		return loadedObject;
	}
	
	public void saveBitmap( Bitmap bitmaptosave, boolean iUsePNG , String filetosave) throws IOException{

	    File myFile = new File( context.getApplicationContext().getFilesDir( ).getAbsolutePath(), filetosave );

	    try{
	        // createNewFile does nothing if the file already exists; the FileOutputStream below
	        // truncates it in either case.
	        myFile.createNewFile(); 
	    }catch( IOException e ){
	           e.printStackTrace();
	    }

	    ByteArrayOutputStream bos=new ByteArrayOutputStream();

	    try{
	    	// PNG is lossless, so its quality argument of 0 is ignored; JPEG is written at quality
	    	// 100, the highest setting.
	    	if( iUsePNG )
	    		bitmaptosave.compress( Bitmap.CompressFormat.PNG, 0, bos);
	    	else
	    		bitmaptosave.compress( Bitmap.CompressFormat.JPEG, 100, bos );
	    } catch( Exception e ){
	    }

	    try{
		    // The whole image is encoded in memory first and then written to the file in a single
		    // write.
		    byte[ ] bitmapdata = bos.toByteArray( );
		    FileOutputStream fos = new FileOutputStream( myFile );
		    try{
		    fos.write( bitmapdata );
		    fos.flush( );
		    } finally {
		    fos. close( );
		    }
	    } catch( FileNotFoundException e ){
	    	e.printStackTrace();
	    }
	}
	
	public void saveObject(Object objectToSave, String fileName) {
		try{
		    // The path is built the same way as in loadObject, so a name saved here loads back
		    // from the same file.
		    filePath = context.getApplicationContext().getFilesDir( ).getAbsolutePath() + "/" + fileName;
			outputStream = new FileOutputStream(filePath);
		    objectOutput = new ObjectOutputStream(outputStream);
		    objectOutput.writeObject(objectToSave);
		    objectOutput.flush();
		    FileDescriptor fd = this.outputStream.getFD();	// make sure changes get updated to the file immediately
		    fd.sync();
		  } catch (IOException e) {
			e.printStackTrace();
		  } finally {
		    if (objectOutput != null) {
		      try {
		        objectOutput.close ();
		      } catch (IOException e) {
		    	  e.printStackTrace();
		      }
		    }
		    if (outputStream != null) {
		      try {
		        outputStream.close ();
		      } catch (IOException e) {
		    	  e.printStackTrace();
		      }
		    }
		  }
	}
	
	public void deleteFile( String filename ){
	    File myFile = new File( context.getApplicationContext().getFilesDir( ).getAbsolutePath(), filename );
	    try{
	          // File.delete reports a missing file by returning false rather than throwing, and
	          // that result is not used here.
	          myFile.delete();
	    }catch( Exception ex ){
	          ex.printStackTrace();
	    }

	}	
	
}
