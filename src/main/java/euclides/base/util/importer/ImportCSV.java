package euclides.base.util.importer;

import euclides.base.ProgressListener;
import euclides.base.util.StringUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ImportCSV extends Importer
{
	
	/*
	 * data members
	 */
	protected final char separationCharacter;
	protected final char decimalPointCharacter;
	protected ArrayList<ArrayList<Double>> values;
	
	/*
	 * constructors
	 */
	public ImportCSV(String base, String name)
	{
		// The default separator is ':' rather than a comma, and the decimal point is '.'.
		this(base, name, ':', '.');
	}
	public ImportCSV(String base, String name, char separation, char decimalPoint)
	{
		//we only deal with text data and want to make sure, that comments are ignored and empty lines are not loaded
		super(base, name, "Comma separated values (CSV)", true);
		separationCharacter = separation;
		decimalPointCharacter = decimalPoint;
	}
	
	/*
	 * accessors
	 */
	public double[][] load() throws FileNotFoundException
	{
		return load(null);
	}
	public double[][] load(ProgressListener listener) throws FileNotFoundException
	{
		// Reset on every load, so repeated loads do not accumulate rows.
		values = new ArrayList<ArrayList<Double>>();
		processTextLines(listener);
		return lists2arrays(values);
	}

	/*
	 * internal tools
	 */
	protected static double[][] lists2arrays(ArrayList<ArrayList<Double>> lists)
	{
		int cols = 0;
		for (ArrayList<Double> c : lists)
			cols = Math.max(cols, c.size());
		
		double[][] result = new double[lists.size()][cols];
		
		for (int i = 0; i < lists.size(); i++)
			for (int j = 0; j < cols; j++)
				if (j < lists.get(i).size())
					result[i][j] = lists.get(i).get(j).doubleValue();
				else
					result[i][j] = Double.NaN;
		
		return result;
	}
	
	/*
	 * text line processing
	 */
	@Override
	protected void processTextLine(String line)
	{
		if (StringUtils.isBlank(line))
			//ignore this line, if it is completely blank
			return;
		
		//seperate this line in its single elements
		String[] elements = StringUtils.defaultString(line).split(Pattern.quote("" + separationCharacter));
		//store converted values in a vector, which will be added to the data
		ArrayList<Double> vector = new ArrayList<Double>();

		//whether an element of the current line could not be parsed
		boolean error = false;
		
		//now convert each element
		for (String element : elements)
		{
			//we initiate the current element with a not-a-number. Either we fail to fill it (which is an error) or we write its value to it
			double result = Double.NaN;
			
			// A blank field stays NaN without counting as an error, so "1::3" becomes [1, NaN, 3].
			if (!StringUtils.isBlank(element))
			{
				//remove leading and trailing white-spaces from the current element
				String parsed = StringUtils.strip(element);
				
				//change decimal point, if decimal point character differs from '.'
				if (decimalPointCharacter != '.')
					parsed = StringUtils.replace(parsed, "" + decimalPointCharacter, ".");
				
				try
				{
					//now finally parse the element
					result = Double.parseDouble(parsed);
				}
				catch (NumberFormatException nfe)
				{
					//if the parsing fails, the current line is corrupt and will be skipped
					error = true;
				}
			}

			//add the result (the parsed value on success or the corrupted value on error) to the current number vector
			vector.add(Double.valueOf(result));
		}
		
		// One unparsable field drops the whole line, not just that value.
		if (!error)
			//we can only store the converted elements vector, when we had no errors
			values.add(vector);
		else
			//..otherwise we log the skipped line
			logger.warn("skipped line ('" + line + "') due to parse error");
	}

}
