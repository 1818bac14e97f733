/*
 * Starts MultiThread1's historical crawl from main, and estimates the Gwangju Seobu market's page
 * count for a date by probing every hundredth page.
 */
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GwangjuSeobu {

	public static void main(String[] args)
	{
		MultiThread1 mt = new MultiThread1();
		mt.start();
	}

	public static int getNumberOfPages(int year, int month, int day)
	{
		//Init
		int count = 1;
		
		boolean hasItem = true;
		while(hasItem) {
			try {
				Document doc = Jsoup.connect("http://seobu-market.gwangju.go.kr/sub3/sub_3_1_1.asp?page_num=" + count + "&yy=" + year + "&mm=" + month + "&dd=" + day).get();
				
				Element div = doc.getElementById("real_board_list");
				Element ul = div.getElementsByTag("ul").first();
				Elements lstLI = ul.getElementsByTag("li");
				
				if(lstLI.size() > 0)
					count += 100;
				else
					hasItem = false;
			} catch (IOException e) {
			}
			System.out.println("=>" + count);
		}
		// If pages 1 and 101 have items and 201 does not, count ends at 201 and 200 is returned;
		// an IOException retries the same page.
		return count - 1;
	}
}
