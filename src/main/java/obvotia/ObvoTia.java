/*
 * Estimates the probability of globality, either through a GUI when started without arguments or
 * from the command line. Command-line arguments are parsed into Properties. The keys eval,
 * studentt, chisquare, stdnormal and epsset must each name a CSV file, which is loaded into a
 * DenseMatrix. A missing key or an unreadable file prints an error to standard error and ends
 * main. The evaluation matrix also gives the domain as its per-column minimum and maximum. All
 * matrices, two reporters and a console progress listener go to Globality.calculate, and the
 * optional keys report and summary choose where the long and short reports are written as HTML.
 */
package obvotia;

import euclides.base.Logging;
import euclides.base.ProgressListener;
import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.Matrix;
import euclides.base.util.exporter.Reporter;
import euclides.base.util.importer.ImportCSV;

import obvotia.gui.ObvoTiaGUI;
import obvotia.math.EpsilonSet;
import obvotia.math.Globality;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * Probability of Globality estimation.
 *
 */
public class ObvoTia
{

    /** Version information. */
    public static final String PROOPT = "1.0 ($Rev: 1129 $)";
    /** Title. */
    public static final String TITLE = "Probability of Globality";
    /** Author. */
    public static final String AUTHOR = "Alex Sample @ Example Labs Ltd";
    /** Date. */
    public static final String DATE = ( new Date() ).toString();
    /** Copyright. */
    public static final String COPYRIGHT = "2013, Alex Sample @ Example Labs Ltd";
    /** Subject. */
    public static final String SUBJECT = "statistical estimation on numerical analysis";
    /** Keywords. */
    public static final String[] KEYWORDS = new String[]{ "global optimization", "statistical estimation" };
    
    /**
     * Main method.
     *
     * Starts the application.
     *
     * @param   args      command line arguments.
     */
    public static void main( String args[] )
    {
        // Only warnings and more severe messages are logged, and the class filter ".*" is passed
        // for all classes.
        Logging.setLoggingLevel( Logging.LEVEL.PRINT_LOG_WARNING );
        Logging.setLoggingClasses( ".*" );
        System.out.println( "" );
        System.out.println( "  Example Labs Ltd" );
        System.out.println( "" );
        
        // With no arguments the GUI is created and main returns without reading any file.
        if ( args.length == 0 )
        {
            new ObvoTiaGUI();
            return;
        }
        
        // parse command line
        Properties parameters = new Properties();
        try
        {
            // A parsing failure prints the IOException message and ends main, so nothing after
            // this runs with partial parameters.
            parameters = euclides.base.gui.System.parseArguments( args );
        }
        catch ( IOException ioe )
        {
            System.err.println( "ERROR:" );
            System.err.println( "   Command line parameters cannot be parsed." );
            System.err.println( "   " + ioe.getMessage() );
            return;
        }
        
        // checking parameters
        Matrix evaluations = null;
        // Both stay null until the eval file is loaded. Every path that fails to load it returns
        // first, so both are set when used below.
        Matrix domain = null;
        if ( !parameters.containsKey( "eval" ) )
        {
            System.err.println( "ERROR:" );
            System.err.println( "   Evaluation data is not specified." );
            System.err.println( "   Set command line parameter 'eval='." );
            return;
        }
        else
        {
            double[][] data = null; 
            try
            {
                // Only FileNotFoundException is caught here. Since main declares no checked
                // exceptions, load can throw no other checked exception.
                data = ( new ImportCSV( "", parameters.getProperty( "eval" ) ) ).load();
                evaluations = new DenseMatrix( data );
            }
            catch ( FileNotFoundException fnfe )
            {
                System.err.println( "ERROR:" );
                System.err.println( "   Evaluation data cannot be loaded." );
                System.err.println( "   " + fnfe.getMessage() );
                return;
            }
            // create domain
            domain = new DenseMatrix( 2, evaluations.getColumnDimension() );
            for ( int c=0; c < domain.getColumnDimension(); c++ )
            {
                double min = Double.POSITIVE_INFINITY;
                double max = Double.NEGATIVE_INFINITY;
                for ( int r=0; r < evaluations.getRowDimension(); r++ )
                {
                    double value = evaluations.get( r, c );
                    min = Math.min( min, value );
                    max = Math.max( max, value );
                }
                domain.set( 0, c, min );
                domain.set( 1, c, max );
            }
            System.out.println( "imported evaluation file: " + parameters.getProperty( "eval" ) );
            System.out.println( "   evaluations: " + evaluations.getRowDimension() );
            // Printed through the matrix's own toString.
            System.out.println( "   domain     : " + domain );
        }
        
        Matrix studentTQuantile = null;
        Matrix chiSquareQuantile = null;
        Matrix stdNormalQuantile = null;
        // The three quantile tables follow the same pattern as eval: the key is required, a load
        // failure ends main, and the matrix is stored as loaded without any check of its shape.
        if ( !parameters.containsKey( "studentt" ) )
        {
            System.err.println( "ERROR:" );
            System.err.println( "   Student-T-Quantiles are not specified." );
            System.err.println( "   Set command line parameter 'studentt='." );
            return;
        }
        else
        {
            double[][] data = null; 
            try
            {
                data = ( new ImportCSV( "", parameters.getProperty( "studentt" ) ) ).load();
                studentTQuantile = new DenseMatrix( data );
            }
            catch ( FileNotFoundException fnfe )
            {
                System.err.println( "ERROR:" );
                System.err.println( "   Student-T-Quantiles cannot be loaded." );
                System.err.println( "   " + fnfe.getMessage() );
                return;
            }
        }
        
        if ( !parameters.containsKey( "chisquare" ) )
        {
            System.err.println( "ERROR:" );
            System.err.println( "   Chi-Square-Quantiles are not specified." );
            System.err.println( "   Set command line parameter 'chisquare='." );
            return;
        }
        else
        {
            double[][] data = null; 
            try
            {
                data = ( new ImportCSV( "", parameters.getProperty( "chisquare" ) ) ).load();
                chiSquareQuantile = new DenseMatrix( data );
            }
            catch ( FileNotFoundException fnfe )
            {
                System.err.println( "ERROR:" );
                System.err.println( "   Chi-Square-Quantiles cannot be loaded." );
                System.err.println( "   " + fnfe.getMessage() );
                return;
            }
        }
        
        if ( !parameters.containsKey( "stdnormal" ) )
        {
            System.err.println( "ERROR:" );
            System.err.println( "   Std-Normal-Quantiles are not specified." );
            System.err.println( "   Set command line parameter 'stdnormal='." );
            return;
        }
        else
        {
            double[][] data = null; 
            try
            {
                data = ( new ImportCSV( "", parameters.getProperty( "stdnormal" ) ) ).load();
                stdNormalQuantile = new DenseMatrix( data );
            }
            catch ( FileNotFoundException fnfe )
            {
                System.err.println( "ERROR:" );
                System.err.println( "   Std-Normal-Quantiles cannot be loaded." );
                System.err.println( "   " + fnfe.getMessage() );
                return;
            }
        }
        
        // Prints the rows and columns of each quantile table next to the file it came from, so a
        // wrong table size is visible before the calculation starts.
        System.out.println( "imported quantiles " );
        System.out.println( "   studentT   (" + studentTQuantile.getRowDimension()   + ", " + studentTQuantile.getColumnDimension()   + ") :" + parameters.getProperty( "studentt" ) );
        System.out.println( "   chi-square (" + chiSquareQuantile.getRowDimension()  + ", " + chiSquareQuantile.getColumnDimension()  + ") :" + parameters.getProperty( "chisquare" ) );
        System.out.println( "   std-normal (" + stdNormalQuantile.getRowDimension()  + ", " + stdNormalQuantile.getColumnDimension()  + ") :" + parameters.getProperty( "stdnormal" ) );
        
        Matrix epsilonSet = null;
        // The epsilon set is loaded the same way. Its hypersphere analysis is only printed and is
        // not passed on to the calculation.
        if ( !parameters.containsKey( "epsset" ) )
        {
            System.err.println( "ERROR:" );
            System.err.println( "   Epsilon set is not specified." );
            System.err.println( "   Set command line parameter 'epsset='." );
            return;
        }
        else
        {
            double[][] data = null; 
            try
            {
                data = ( new ImportCSV( "", parameters.getProperty( "epsset" ) ) ).load();
                epsilonSet = new DenseMatrix( data );
            }
            catch ( FileNotFoundException fnfe )
            {
                System.err.println( "ERROR:" );
                System.err.println( "   Epsilon set cannot be loaded." );
                System.err.println( "   " + fnfe.getMessage() );
                return;
            }
            System.out.println( "imported epsilon set " );
            System.out.println( "   epsilon set(" + epsilonSet.getRowDimension() + ", " + epsilonSet.getColumnDimension() + ") :" + parameters.getProperty( "epsset" ) );
            System.out.println( "   angle stats "   + EpsilonSet.hypersphereAnalysis( epsilonSet ) );
        }
        
        // create reports
        Reporter longReport = new Reporter( TITLE, AUTHOR );
        longReport.setSubject( SUBJECT );
        longReport.setKeywords( KEYWORDS );
        longReport.setCopyright( COPYRIGHT );
        Reporter shortReport = new Reporter( TITLE, AUTHOR );
        shortReport.setSubject( SUBJECT );
        shortReport.setKeywords( KEYWORDS );
        shortReport.setCopyright( COPYRIGHT );
        
        // calculating Probability of Globality
        ProgressListener pl = new ProgressListener()
        {
            @Override
            public void progress( int promille )
            {
            }

            @Override
            public void setStatusMessage( String message )
            {
                System.out.println( "   " + message );
            }

            @Override
            public void setRange( int start, int end )
            {
            }
        };
        System.out.println( "starting calculation" );
        // Every matrix is non-null here, because each missing or unreadable input returned
        // earlier.
        double p = Globality.calculate( evaluations, domain, studentTQuantile, chiSquareQuantile, stdNormalQuantile, epsilonSet, shortReport, longReport, pl );
        // The leading "\n" separates the result from the status messages printed during the
        // calculation.
        System.out.println( "\n" + "probability of globality = " + p );
        
        // creating reports
        if ( parameters.containsKey( "report" ) )
        {
            try
            {
                longReport.toHTML( parameters.getProperty( "report" ) );
            }
            catch ( IOException ioe )
            {
                System.err.println( "ERROR:" );
                System.err.println( "   Report cannot be written." );
                System.err.println( "   " + ioe.getMessage() );
                return;
            }
        }
        if ( parameters.containsKey( "summary" ) )
        {
            try
            {
                shortReport.toHTML( parameters.getProperty( "summary" ) );
            }
            catch ( IOException ioe )
            {
                System.err.println( "ERROR:" );
                System.err.println( "   Summary cannot be written." );
                System.err.println( "   " + ioe.getMessage() );
                return;
            }
        }
    }

}
