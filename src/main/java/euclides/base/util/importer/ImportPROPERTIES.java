package euclides.base.util.importer;

import euclides.base.ProgressListener;

import java.io.FileNotFoundException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class ImportPROPERTIES extends Importer
{
	
	/*
	 * constructor
	 */
	public ImportPROPERTIES(String base, String name)
	{
		super(base, name, "PROPERTIES", false);
	}
	
	/*
	 * data accessors
	 */
	public Properties load() throws FileNotFoundException
	{
		return load(null);
	}
	public Properties load(ProgressListener listener) throws FileNotFoundException
	{
		//object, which will store the loaded properties
		Properties prop = null;
		
		//flag, whether the file is not in XML style and we need the conventional load-method
		boolean noXML = false;
		
		boolean connection = false;
		//first try is: XML style properties
		connection = open();
		
		if (connection == true)
			//if we connected to the file successfully
			try
			{
				//instantiate the Properties object
				prop = new Properties();
				//and try to load the XML-file
				prop.loadFromXML(resourceStream);
			} 
			catch (InvalidPropertiesFormatException formatWrong)
			{
				//if this would be an InvalidPropertiesFormatException, the XML style did not work, so noXML=true
				noXML = true;
			}
			catch (Exception exception)
			{
				close();
				throw new FileNotFoundException("unable to read properties file \'" + fileBase + fileSept + fileName + "\'");
			}

		//now close file
		close();
		
		// The first attempt consumed the stream, so the file is reopened before loading it as
		// key=value text.
		if (noXML == true)
		{
			//if we really do not deal with XML style, then destroy prop object
			prop = null;
			
			//and try to open the file again - this time for conventional INI style
			connection = open();
			
			if (connection == true)
				try
				{
					//instantiate again the Properties object
					prop = new Properties();
					//and try to load the INI style file
					prop.load(resourceStream);
				} 
				catch (Exception exception)
				{
					//if we get an exception again, something went wrong
					close();
					throw new FileNotFoundException("unable to read properties file \'" + fileBase + fileSept + fileName + "\'");
				}

			//now close file
			close();
		}
		
		return prop;
	}

	@Override
	protected void processTextLine(String line)
	{
		//nothing to do here, but for compatibility we have to override
	}
}
