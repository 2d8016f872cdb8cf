/*
 * Renders Review items from a copied list into rows inflated fresh on each call. Each row gets
 * name, date, rating, text and city, plus either a reply link or the business owner's answer. The
 * literal string "null" is treated as an absent value for the answer, name, date and text.
 * Clicking the reply area opens a ReviewResponceFragment carrying the review's user id and hidden
 * date through the hosting BaseActivity, so the context given must be a BaseActivity.
 */
package com.quabelio.business.adapter;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.ui.fragments.ReviewResponceFragment;
import com.quabelio.codegen.api.bean.Review;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends BaseAdapter {

	 public static class ExtViewHolder {
		 public TextView nameofReview;
		 public TextView dateofReview;
		 public RatingBar ratingBar;
		 public TextView textofReview;
		 public TextView cityTextView;
		 public LinearLayout replylinearLayout;
		 public TextView responseTextView;
		 public String userId;
		 public String reviewDateHid;
		 public TextView responseReviewLabel;
		 public TextView responseReviewText;
		 
	 }
	 

    protected LayoutInflater mInflater;
    protected final Context mContext;
    /**
     * Any object may sit in the list, but only Review entries get a row built for them.
     */
    protected List<Object> mList;

    public ReviewAdapter(List<?> list,Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList =  new ArrayList<Object>(list);
        
    }
	
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null && mList.size() > position ? mList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtViewHolder holder = null;
        View view = convertView;
        Object item = mList.get(position);
        // For items that are not a Review, the view passed in is returned without binding.
        if (item instanceof Review) {
            holder = new ExtViewHolder();
            view = mInflater.inflate(R.layout.review_details, null);
            holder.nameofReview = (TextView) view.findViewById(R.id.rev_name_text);
            holder.dateofReview = (TextView) view.findViewById(R.id.rev_date_text);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.review_rating);
            holder.textofReview = (TextView) view.findViewById(R.id.rev_text_id);
            holder.cityTextView = (TextView) view.findViewById(R.id.rev_rate_text);
            
            holder.replylinearLayout=(LinearLayout) view.findViewById(R.id.reviewResponseLinearLayout);
            holder.responseTextView=(TextView) view.findViewById(R.id.responseTextView);
            holder.responseReviewLabel=(TextView) view.findViewById(R.id.review_response_business_owner_label);
            holder.responseReviewText=(TextView) view.findViewById(R.id.review_response_text);

            // Without an owner answer the reply link is shown; otherwise the answer may be displayed.
            if(((Review)item).getAnswerBusinessOwnerText().equals("null")||((Review)item).getAnswerBusinessOwnerText().isEmpty())
            {
            	holder.replylinearLayout.setVisibility(View.VISIBLE);
            	holder.responseReviewLabel.setVisibility(View.GONE);
 	            holder.responseReviewText.setVisibility(View.GONE);
            	
            }
            else
            {
            	holder.replylinearLayout.setVisibility(View.GONE); 	         
 	           Log.e("test", "getAnswerBusinessOwnerText?????????"+((Review)item).getAnswerBusinessOwnerText());
 	          Log.e("test", "showresponce?????????????"+((Review)item).isShowResponse());
 	          
 	            // With an answer present, isShowResponse alone decides whether the label and
 	            // answer text appear.
 	            if(((Review)item).isShowResponse()){
 		             holder.responseReviewLabel.setVisibility(View.VISIBLE);
 		             holder.responseReviewText.setVisibility(View.VISIBLE);
 		             holder.responseReviewText.setText(((Review)item).getAnswerBusinessOwnerText());
 					}
 	            else
	             {
 	            	holder.responseReviewLabel.setVisibility(View.GONE);
 		            holder.responseReviewText.setVisibility(View.GONE);
	             }
            }
            // It is the equals check that decides: a name whose text is "null" is shown as empty.
            // The name must not be null, or equals throws.
            if(((Review)item).getUserName()!="null" && !((Review)item).getUserName().equals("null"))
            {
            	holder.nameofReview.setText(((Review)item).getUserName());
            }
            else
            {
            	holder.nameofReview.setText("");
            }

            
            // The date is tested both for a Java null and for the literal text "null" before any
            // parsing.
            if(((Review)item).getReviewDate()!=null &&  !((Review)item).getReviewDate().equals("null"))
			{
				String reviewDate = ((Review)item).getReviewDate();
				try{
					
						// The input is read as month/day/year with a time and rewritten as
						// day-month-year with no time. The formatters are built per row and use
						// the default locale.
						SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
						try
						{
							reviewDate = sf.format(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(((Review)item).getReviewDate()));
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						
						
					
			}
			catch(android.net.ParseException e){
				e.printStackTrace();
			}
			
            	// The date is shown as dd-MM-yyyy, or as received when it can't be parsed.
            	holder.dateofReview.setText(reviewDate);
            }
            else
            {
            	 holder.dateofReview.setText("");
            }
            
            if(((Review)item).getText()!="null" && !((Review)item).getText().equals("null"))
            {
            	holder.textofReview.setText(((Review)item).getText());
            }
            else
            {
            	holder.textofReview.setText("");
            }
            
            // The rating is cast to float because RatingBar takes float values.
            holder.ratingBar.setRating((float) ((Review)item).getRating());
            
            
            
            // The city is set as received, without the "null" check used for the other fields.
            holder.cityTextView.setText(((Review)item).getCity());
            Log.e("test", "Get User id??????????????????????????????"+((Review)item).getUserId());
            Log.e("test", "Get reviewDateHid ??????????????????????????????"+((Review)item).getReviewDateHid());
           // The holder keeps the user id and hidden date so the click handler below can send
           // them.
           holder.userId=((Review)item).getUserId();
           holder.reviewDateHid=((Review)item).getReviewDateHid();
           
           // The underline covers the whole label, from 0 to its length.
           SpannableString spanString = new SpannableString(mContext.getString(R.string.response_label));
           spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
           holder.responseTextView.setText(spanString);
           
           // A final reference lets the anonymous listener capture this row's own holder, so each
           // click sends that row's ids.
           final ExtViewHolder finalHolder=holder;
          
           	holder.replylinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Fragment fragment = new ReviewResponceFragment();
					// The keys "userId" and "reviewDate" are the names the response fragment
					// receives its arguments under.
					Bundle b= new Bundle();
					b.putString("userId", finalHolder.userId);
					b.putString("reviewDate", finalHolder.reviewDateHid);
					fragment.setArguments(b);
					((BaseActivity) mContext).setCurrentFragment(fragment);
					
				}
			}); 
           view.setTag(holder);
        }

        return view;
    }
	
	
	
	
}
